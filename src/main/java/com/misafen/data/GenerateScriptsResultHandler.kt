/*
 * Builds GeneratedScript values from a response and reports them together with the "provider"
 * name, which is empty when absent. Entries may be objects with "content" and an optional
 * "direction", or plain strings. Blank entries are dropped, and an empty list still counts as
 * success.
 */
package com.misafen.data

import org.json.JSONArray
import org.json.JSONObject

internal class GenerateScriptsResultHandler(
    private val cb: (Result<Pair<List<GeneratedScript>, String>>) -> Unit
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { json ->
            val arr = json.optJSONArray("items") ?: json.optJSONArray("scripts") ?: JSONArray()
            val items = (0 until arr.length()).mapNotNull { i ->
                val o = arr.optJSONObject(i)
                if (o != null) {
                    GeneratedScript(o.optString("content", ""), Api.optTextOrNull(o, "direction"))
                } else {
                    // A non-object entry is used as the script text itself; object entries with
                    // blank content are removed by the filter that follows.
                    val s = arr.optString(i, ""); if (s.isBlank()) null else GeneratedScript(s)
                }
            }.filter { it.content.isNotBlank() }
            cb(Result.success(items to json.optString("provider", "")))
        }.onFailure { cb(Result.failure(it)) }
    }
}
