/*
 * Reports only whether probeServer succeeded: a non-null JSON yields api.resolvedBase, or
 * api.baseUrl when that is empty; any failure yields null and its cause is dropped.
 */
package com.misafen.data

import org.json.JSONObject

/**
 * Api.probeServer(cb) 的结果回调：成功时回调 resolvedBase(为空则 baseUrl),失败时回调 null。
 */
internal class ProbeServerCallback(
    private val cb: (String?) -> Unit,
    private val api: Api,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        val success = r.getOrNull() != null
        val result: String? = if (success) api.resolvedBase.ifEmpty { api.baseUrl } else null
        cb(result)
    }
}
