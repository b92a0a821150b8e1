/*
 * Logs each GET response body, or the failure message, under the "MisaFenApi" tag, then hands the
 * unchanged result to the callback.
 */
package com.misafen.data

import android.util.Log
import org.json.JSONObject

internal class GetQuietResultHandler(
    private val path: String,
    private val cb: (Result<JSONObject>) -> Unit
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        // A failure without a message is logged as null.
        val body = r.getOrNull() ?: r.exceptionOrNull()?.message
        Log.i("MisaFenApi", "GET $path ← $body")
        cb(r)
    }
}
