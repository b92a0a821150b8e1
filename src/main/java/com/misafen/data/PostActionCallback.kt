/*
 * Reduces a postAction reply to Unit success or an IOException carrying the server's error text; a
 * transport failure reaches cb unchanged.
 */
package com.misafen.data

import java.io.IOException
import org.json.JSONObject

/**
 * Api.postAction(cb) 的结果回调：json.optBoolean(ok,true) → cb(Result.success(Unit)),
 * 否则 cb(failure(IOException(json.error,'操作失败')));失败原样透传给 cb。
 */
internal class PostActionCallback(
    private val cb: (Result<Unit>) -> Unit,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        // A present but empty error field yields an IOException with an empty message, since the
        // default applies only when the key is missing.
        r.onSuccess { json ->
            // ok 字段缺省时视为 true:
            if (json.optBoolean("ok", true)) cb(Result.success(Unit))
            else cb(Result.failure(IOException(json.optString("error", "操作失败"))))
        }
        r.onFailure { cb(Result.failure(it)) }
    }
}
