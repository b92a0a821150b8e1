/*
 * Builds an Api.AppRelease from a release reply. Missing text becomes empty, numbers become 0, and
 * the url falls back to the download path. Failures pass through.
 */
package com.misafen.data

import org.json.JSONObject

class LatestReleaseCallback(
    private val cb: (Result<Api.AppRelease>) -> Unit,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { o ->
            cb(Result.success(
                Api.AppRelease(
                    name = o.optString("name", "").takeIf { it != "null" } ?: "",
                    version = o.optString("version", "").takeIf { it != "null" } ?: "",
                    size = o.optLong("size", 0),
                    updatedAt = o.optLong("updatedAt", 0),
                    url = o.optString("url", "/api/app/download"),
                )
            ))
        }
        r.exceptionOrNull()?.let { cb(Result.failure(it)) }
    }
}
