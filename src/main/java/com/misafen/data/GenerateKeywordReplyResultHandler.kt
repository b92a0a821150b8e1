/*
 * Collects generated keyword replies from the "replies" array, treating a missing array as empty;
 * if no non-blank reply remains, the callback gets an IOException with the server's "error" text
 * or a default.
 */
package com.misafen.data

import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

internal class GenerateKeywordReplyResultHandler(
    private val cb: (Result<List<String>>) -> Unit
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { json ->
            val arr = json.optJSONArray("replies") ?: JSONArray()
            // optString stringifies non-string entries and blank ones are dropped, e.g. ["hi", "",
            // " "] yields ["hi"].
            val items = (0 until arr.length()).map { arr.optString(it, "") }.filter { it.isNotBlank() }
            if (items.isEmpty()) cb(Result.failure(IOException(json.optString("error", "没生成出回复"))))
            else cb(Result.success(items))
        }.onFailure { cb(Result.failure(it)) }
    }
}
