/*
 * Passes cb the playUrl from a successful reply only when it starts with http, https included;
 * failure, a missing value or another scheme gives null.
 */
package com.misafen.data

import org.json.JSONObject

/**
 * Api.startPlayUrl(cb) 的结果回调：成功且 playUrl 以 http 开头时回调该地址，否则回调 null。
 */
internal class StartPlayUrlCallback(
    private val cb: (String?) -> Unit,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        val playUrl = r.getOrNull()?.optString("playUrl", "")?.takeIf { it.startsWith("http") }
        cb(playUrl)
    }
}
