package com.misafen.data

import org.json.JSONObject

/**
 * 关键词建议的结果处理：成功时解析 JSON，失败时把异常原样交给 cb。
 * accept 形态：Result<Pair<List<FaqSuggestion>, String>> = (suggestions, provider)。
 */
internal class SuggestKeywordsCallback(
    private val cb: (Result<Pair<List<FaqSuggestion>, String>>) -> Unit,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { j ->
            val arr = j.optJSONArray("items")
            val list = if (arr != null) (0 until arr.length()).mapNotNull { i ->
                val o = arr.optJSONObject(i)
                if (o != null) {
                    val k = o.optString("keyword", "").trim()
                    val rp = o.optString("reply", "").trim()
                    if (k.isNotEmpty() && rp.isNotEmpty()) FaqSuggestion(k, rp) else null
                } else null
            } else emptyList<FaqSuggestion>()
            val provider = j.optString("provider", "")
            cb(Result.success(list to provider))
        }
        r.exceptionOrNull()?.let { cb(Result.failure(it)) }
    }
}
