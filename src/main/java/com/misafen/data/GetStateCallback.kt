/*
 * Turns a JSON state reply into a LiveSnapshot for the wrapped callback, filling any missing field
 * with false or 0. A failed result is passed on as the same failure.
 */
package com.misafen.data

import org.json.JSONObject

class GetStateCallback(
    private val cb: (Result<LiveSnapshot>) -> Unit,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { o ->
            cb(Result.success(
                LiveSnapshot(
                    running = o.optBoolean("running", false),
                    paused = o.optBoolean("paused", false),
                    elapsedMs = o.optLong("elapsedMs", 0),
                    playedWords = o.optInt("playedWords", 0),
                    playCount = o.optInt("playCount", 0),
                    anchorIndex = o.optInt("anchorIndex", 0),
                    anchorTotal = o.optInt("anchorTotal", 0),
                )
            ))
        }
        // This runs only when onSuccess did not, so cb is called exactly once for each result.
        r.exceptionOrNull()?.let { cb(Result.failure(it)) }
    }
}
