/*
 * Builds a Voice from the voice object of a refreshVoice reply and passes it to cb; no voice
 * object becomes an IOException, and a transport failure reaches cb unchanged.
 */
package com.misafen.data

import java.io.IOException
import org.json.JSONObject

/**
 * Api.refreshVoice(cb) 的结果回调：取 json.voice → 非 null 则 cb(Result.success(Voice(...))),
 * 否则 cb(Result.failure(IOException('服务端没有返回音色')));失败原样透传给 cb。
 */
internal class RefreshVoiceCallback(
    private val cb: (Result<Voice>) -> Unit,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { json ->
            val v = json.optJSONObject("voice")
            if (v == null) {
                cb(Result.failure(IOException("服务端没有返回音色")))
            } else {
                // id is required, as getString throws when it is absent; other fields fall back to
                // empty text, provider aliyun, sex 0 and status training.
                cb(Result.success(Voice(
                    id = v.getString("id"),
                    name = v.optString("name", ""),
                    provider = v.optString("provider", "aliyun"),
                    speaker_id = v.optString("speaker_id", ""),
                    sex = v.optInt("sex", 0),
                    status = v.optString("status", "training"),
                )))
            }
        }
        r.onFailure { cb(Result.failure(it)) }
    }
}
