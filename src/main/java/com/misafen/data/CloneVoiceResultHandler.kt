/*
 * Wraps a callback so a JSON result passes through only when its "ok" flag is true; otherwise the
 * callback gets an IOException with the server's "error" text or a fixed default.
 */
package com.misafen.data

import java.io.IOException
import org.json.JSONObject

internal class CloneVoiceResultHandler(
    private val cb: (Result<JSONObject>) -> Unit
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { json ->
            if (json.optBoolean("ok", false)) cb(Result.success(json))
            else cb(Result.failure(IOException(json.optString("error", "复刻失败"))))
        }.onFailure { cb(Result.failure(it)) }
    }
}
