/*
 * Adapts an OkHttp Callback to a Result<JSONObject>, the shape the other callbacks take. Network
 * errors, non-JSON bodies and non-2xx statuses all become failures, and a JSON body with a 2xx
 * status becomes success.
 */
package com.misafen.data

import android.util.Log

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONObject

class JsonCallback(
    private val cb: (Result<JSONObject>) -> Unit,
) : Callback {
    override fun onFailure(call: Call, e: IOException) { cb(Result.failure(e)) }
    override fun onResponse(call: Call, response: Response) {
        // use closes the response on every path, including the early return after a parse failure.
        response.use { resp ->
            val text = resp.body?.string().orEmpty()
            // 响应体不是 JSON 时转为失败结果
            val json = try {
                JSONObject(text)
            } catch (e: Exception) {
                cb(Result.failure(IOException("响应不是 JSON: ${text.take(120)}")))
                return
            }
            // 回调中抛出的异常只记录日志，不再向外抛
            try {
                if (resp.isSuccessful) {
                    cb(Result.success(json))
                } else {
                    // The server's "error" text is preferred. For example, status 404 with body {}
                    // gives "HTTP 404".
                    val msg = json.optString("error").ifEmpty { "HTTP ${resp.code}" }
                    cb(Result.failure(ServerError(msg, resp.code)))
                }
            } catch (e: Exception) {
                Log.w("MisaFenApi", "业务回调异常: ${e.javaClass.simpleName}: ${e.message}", e)
            }
        }
    }
}
