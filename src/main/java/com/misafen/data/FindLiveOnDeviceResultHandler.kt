/*
 * Reports which task is live on a device: the callback gets a (taskId, taskName) pair, or null
 * when the call fails or no usable id comes back.
 */
package com.misafen.data

import org.json.JSONObject

internal class FindLiveOnDeviceResultHandler(
    private val cb: (Pair<String, String>?) -> Unit
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { json ->
            val tid = json.optString("taskId", "").takeUnless { it.isEmpty() || it == "null" }
            if (tid.isNullOrEmpty()) cb(null)
            else cb(tid to json.optString("taskName", ""))
        }
        if (r.isFailure) cb(null)
    }
}
