/*
 * Turns a listUnanswered JSON reply into an Unanswered list via api.parseUnanswered and passes it
 * to cb; a failure reaches cb unchanged.
 */
package com.misafen.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * Api.listUnanswered(cb) 的结果回调：取 json.questions → 逐个 parseUnanswered →
 * cb(Result.success(...));失败原样透传给 cb。
 */
internal class ListUnansweredCallback(
    private val cb: (Result<List<Unanswered>>) -> Unit,
    private val api: Api,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { json ->
            val arr = json.optJSONArray("questions") ?: JSONArray()
            val out = ArrayList<Unanswered>(arr.length())
            for (i in 0 until arr.length()) {
                out.add(api.parseUnanswered(arr.getJSONObject(i)))
            }
            cb(Result.success(out))
        }
        r.onFailure { cb(Result.failure(it)) }
    }
}
