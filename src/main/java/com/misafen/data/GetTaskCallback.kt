/*
 * Unwraps the "task" object from a reply and hands it to Api.parseTask. A reply without that
 * object becomes an IOException failure, and request failures pass straight through.
 */
package com.misafen.data

import java.io.IOException

import org.json.JSONObject

class GetTaskCallback(
    private val cb: (Result<Task>) -> Unit,
    private val api: Api,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { res ->
            val o = res.optJSONObject("task")
            if (o == null) {
                cb(Result.failure(IOException("任务不存在")))
            } else {
                cb(Result.success(api.parseTask(o)))
            }
        }
        r.exceptionOrNull()?.let { cb(Result.failure(it)) }
    }
}
