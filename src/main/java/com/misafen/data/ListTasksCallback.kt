/*
 * Turns a listTasks JSON reply into a Task list via api.parseTask and passes it to cb; a failure
 * reaches cb unchanged.
 */
package com.misafen.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * Api.listTasks(cb) 的结果回调：取 json.tasks → 逐个 parseTask → cb(Result.success(...));
 * 失败原样透传给 cb。
 */
internal class ListTasksCallback(
    private val cb: (Result<List<Task>>) -> Unit,
    private val api: Api,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { json ->
            val arr = json.optJSONArray("tasks") ?: JSONArray()
            val out = ArrayList<Task>(arr.length())
            for (i in 0 until arr.length()) {
                // Every entry must be an object: getJSONObject throws otherwise, and the exception
                // leaves invoke instead of reaching cb.
                out.add(api.parseTask(arr.getJSONObject(i)))
            }
            cb(Result.success(out))
        }
        r.onFailure { cb(Result.failure(it)) }
    }
}
