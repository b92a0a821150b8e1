/*
 * Parses a word-bank reply into the "total" count paired with its categories. Each category holds
 * a label, a safe text and a word list. Failures pass through.
 */
package com.misafen.data

import org.json.JSONArray
import org.json.JSONObject

class ListIllegalWordsCallback(
    private val cb: (Result<Pair<Int, List<WordBankCategory>>>) -> Unit,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { o ->
            val arr = o.optJSONArray("categories") ?: JSONArray()
            val cats = (0 until arr.length()).map { i ->
                val c = arr.getJSONObject(i)
                // A category without "words" gets an empty list. Blank entries are dropped, so
                // ["a"," "] yields [a].
                val words = c.optJSONArray("words") ?: JSONArray()
                WordBankCategory(
                    label = c.optString("label", ""),
                    safe = c.optString("safe", ""),
                    words = (0 until words.length()).map { j -> words.optString(j, "") }
                        .filter { it.isNotBlank() },
                )
            }
            // The total comes from the reply as sent, not from counting cats.
            cb(Result.success(o.optInt("total", 0) to cats))
        }
        r.exceptionOrNull()?.let { cb(Result.failure(it)) }
    }
}
