/*
 * Turns the "scripts" array of a reply into a list through Api.parseScript, keeping the server's
 * order. A missing array gives an empty list, and failures pass through.
 */
package com.misafen.data

import org.json.JSONArray
import org.json.JSONObject

class ListScriptsCallback(
    private val cb: (Result<List<Script>>) -> Unit,
    private val api: Api,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { res ->
            val arr = res.optJSONArray("scripts") ?: JSONArray()
            val list = (0 until arr.length()).map { i -> api.parseScript(arr.getJSONObject(i)) }
            cb(Result.success(list))
        }
        r.exceptionOrNull()?.let { cb(Result.failure(it)) }
    }
}
