/*
 * Takes the "task" object from a JSON response and converts it with the shared Api's parseTask. A
 * missing object becomes an IOException, and upstream failures pass through unchanged.
 */
package com.misafen.data

import java.io.IOException
import org.json.JSONObject

internal class CreateTaskResultHandler(
    private val cb: (Result<Task>) -> Unit,
    private val api: Api
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { json ->
            val task = json.optJSONObject("task")
            if (task == null) cb(Result.failure(IOException("服务端没有返回直播间")))
            else cb(Result.success(api.parseTask(task)))
        }.onFailure { cb(Result.failure(it)) }
    }
}
