/*
 * Checks an optimizeProduct reply's ok flag: true passes the whole JSON to cb, anything else
 * becomes an IOException; a transport failure reaches cb unchanged.
 */
package com.misafen.data

import java.io.IOException
import org.json.JSONObject

/**
 * Api.optimizeProduct(cb) 的结果回调：json.ok==true → cb(Result.success(json)),
 * 否则 cb(Result.failure(IOException(err)));失败原样透传给 cb。
 */
internal class OptimizeProductCallback(
    private val cb: (Result<JSONObject>) -> Unit,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { json ->
            val err = json.optString("error", "")
            // A missing ok counts as false; an empty or missing error gives the default message.
            if (json.optBoolean("ok", false)) cb(Result.success(json))
            else cb(Result.failure(IOException(err.ifEmpty { "优化失败" })))
        }
        r.onFailure { cb(Result.failure(it)) }
    }
}
