/*
 * Turns a JSON response into a room id, or into an IOException with the server's "error" text or a
 * default; transport failures pass through unchanged.
 */
package com.misafen.data

import java.io.IOException
import org.json.JSONObject

internal class ConnectDanmakuResultHandler(
    private val cb: (Result<String>) -> Unit
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { json ->
            if (json.optBoolean("ok")) {
                // optString returns an empty string when "roomId" is absent, so a success can
                // still carry an empty id.
                cb(Result.success(json.optString("roomId")))
            } else {
                cb(Result.failure(IOException(json.optString("error", "连接失败"))))
            }
        }.onFailure { cb(Result.failure(it)) }
    }
}
