package com.misafen.data

import org.json.JSONObject

/**
 * 方向建议的结果处理：成功时解析 JSON，失败时把异常原样交给 cb。
 * accept 形态：Result<Pair<List<String>, String>> = (directions, provider)。
 */
internal class SuggestDirectionsCallback(
    private val cb: (Result<Pair<List<String>, String>>) -> Unit,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { j ->
            val directions = j.optJSONArray("directions")
            val list = if (directions != null) (0 until directions.length()).mapNotNull { i ->
                directions.optString(i, "").takeIf { s -> s.isNotBlank() }
            } else emptyList<String>()
            val provider = j.optString("provider", "")
            cb(Result.success(list to provider))
        }
        r.exceptionOrNull()?.let { cb(Result.failure(it)) }
    }
}
