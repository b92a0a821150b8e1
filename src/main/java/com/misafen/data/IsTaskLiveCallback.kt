/*
 * Maps a reply that may be null to a Boolean, so cb never sees an error. A null JSON object also
 * yields false.
 */
package com.misafen.data

import org.json.JSONObject

class IsTaskLiveCallback(
    private val cb: (Boolean) -> Unit,
) : (Result<JSONObject?>) -> Unit {
    // 正在运行且未过期时回 true；请求失败回 false。
    override fun invoke(r: Result<JSONObject?>) {
        val state = r.getOrNull()
        cb(state != null && state.optBoolean("running") && !state.optBoolean("stale"))
    }
}
