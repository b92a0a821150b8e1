package com.misafen.data

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

/**
 * 写入回调：2xx 且 body.ok 不为 false 时按成功处理（无 ok 字段亦算成功）。
 */
class WriteCallback(
    private val cb: (Result<Unit>) -> Unit,
) : Callback {
    override fun onFailure(call: Call, e: IOException) = cb(Result.failure(e))
    override fun onResponse(call: Call, response: Response) {
        response.use {
            val text = it.body?.string() ?: ""
            val j = runCatching { JSONObject(text) }.getOrNull()
            val err = j?.optString("error", "") ?: ""
            when {
                !it.isSuccessful ->
                    cb(Result.failure(IOException(err.ifEmpty { "HTTP ${it.code}" })))
                j != null && j.optBoolean("ok", true) == false ->
                    cb(Result.failure(IOException(err.ifEmpty { "操作失败" })))
                else -> cb(Result.success(Unit))
            }
        }
    }
}
