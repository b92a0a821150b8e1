/*
 * Reads a probeRoom reply: when ok is true it reports the room identifier, otherwise an
 * IOException with the server's error or a default message; a transport failure reaches cb
 * unchanged.
 */
package com.misafen.data

import java.io.IOException
import org.json.JSONObject

/**
 * Api.probeRoom(cb) 的结果回调：json.ok==true → room = json.webRid(过滤 'null'/空) ?: json.roomId
 * → cb(success(room)),否则 cb(failure(IOException(json.error,'连不上这个直播间')));
 * 失败原样透传给 cb。
 */
internal class ProbeRoomCallback(
    private val cb: (Result<String>) -> Unit,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { json ->
            if (json.optBoolean("ok", false)) {
                // webRid 优先;为空或 "null" 时用 roomId:
                val room = json.optString("webRid", "").takeIf { it.isNotEmpty() && it != "null" }
                    ?: json.optString("roomId", "")
                // If both webRid and roomId are absent, room is empty and is still passed as
                // success.
                cb(Result.success(room))
            } else {
                cb(Result.failure(IOException(json.optString("error", "连不上这个直播间"))))
            }
        }
        r.onFailure { cb(Result.failure(it)) }
    }
}
