/*
 * Builds a CreditsInfo from a myCredits JSON reply: top-level credits and freeVoiceAvailable, the
 * nested rules.cloneVoiceCost, and one CreditLog per object in logs; a failure reaches cb
 * unchanged.
 */
package com.misafen.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * Api.myCredits(cb) 的结果回调：取 json.logs → 转成 CreditLog(跳过非对象项) →
 * cb(Result.success(CreditsInfo(...)));失败原样透传给 cb。
 */
internal class MyCreditsCallback(
    private val cb: (Result<Api.CreditsInfo>) -> Unit,
) : (Result<JSONObject>) -> Unit {
    override fun invoke(r: Result<JSONObject>) {
        r.onSuccess { json ->
            val arr = json.optJSONArray("logs") ?: JSONArray()
            val logs = ArrayList<Api.CreditLog>(arr.length())
            for (i in 0 until arr.length()) {
                // Non-object entries are skipped, so logs may be shorter than the array.
                val o = arr.optJSONObject(i) ?: continue
                // Missing fields default to empty text or zero; a JSON null note comes back from
                // optString as the text null, so it is mapped to empty.
                logs.add(Api.CreditLog(
                    kind = o.optString("kind", ""),
                    delta = o.optInt("delta", 0),
                    balance = o.optInt("balance", 0),
                    note = o.optString("note", "").let { if (it.isNullOrEmpty() || it == "null") "" else it },
                    createdAt = o.optLong("created_at", 0L),
                ))
            }
            // cloneVoiceCost is 0 when rules is absent or lacks that key.
            cb(Result.success(Api.CreditsInfo(
                credits = json.optInt("credits", 0),
                freeVoiceAvailable = json.optBoolean("freeVoiceAvailable", false),
                cloneVoiceCost = json.optJSONObject("rules")?.optInt("cloneVoiceCost", 0) ?: 0,
                logs = logs,
            )))
        }
        r.onFailure { cb(Result.failure(it)) }
    }
}
