/*
 * Reduces an import reply to the pair of "count" and "skipped", each 0 when absent: {"count":5}
 * gives 5 to 0. Failures pass through.
 */
package com.misafen.data

import org.json.JSONObject

class ImportKeywordsCallback(
    private val cb: (Result<Pair<Int, Int>>) -> Unit,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { res ->
            cb(Result.success(
                res.optInt("count", 0) to res.optInt("skipped", 0)
            ))
        }
        r.exceptionOrNull()?.let { cb(Result.failure(it)) }
    }
}
