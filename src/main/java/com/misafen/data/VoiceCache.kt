/*
 * Stores voice lists and speech status per server account, plus a single clone status, in one
 * private preferences file. save turns voices and status into JSON under a Base64 key built from
 * the base URL, username and role. load parses that JSON back and returns null when nothing is
 * stored or parsing fails. clear wipes every entry, including the clone status.
 */
package com.misafen.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// ── Per-server voice cache ──────────────────────────────────────────
//
// The voice list + tts status responses are cached per server, keyed by
// (baseUrl + username + role).
//
// The cache is stored as a JSON blob in SharedPreferences.

object VoiceCache {
    private const val FILE = "voice_cache"
    private fun base64(s: String): String =
        android.util.Base64.encodeToString(s.toByteArray(Charsets.UTF_8), android.util.Base64.NO_WRAP)

    /**
     * NUL separators keep distinct triples apart, so url "a" with user "bc" and url "ab" with user
     * "c" get different keys; NO_WRAP keeps the key on one line.
     */
    private fun key(api: Api, auth: Auth) = base64("${api.baseUrl}\u0000${auth.username}\u0000${auth.role}")

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    private class Entry(val voices: List<Voice>, val status: TtsStatus, val savedAt: Long)

    fun load(ctx: Context, api: Api, auth: Auth): Pair<List<Voice>, TtsStatus>? {
        val raw = prefs(ctx).getString(key(api, auth), null) ?: return null
        return try {
            val obj = JSONObject(raw)
            val arr = obj.getJSONArray("voices")
            val voices = (0 until arr.length()).map { i ->
                val v = arr.getJSONObject(i)
                Voice(
                    id = v.getString("id"),
                    name = v.optString("name", ""),
                    provider = v.optString("provider", ""),
                    speaker_id = v.optString("speaker_id", ""),
                    sex = v.optInt("sex", 0),
                    status = v.optString("status", "ready"),
                )
            }
            // A missing tts object becomes empty, so every status field takes its fallback
            // default.
            val t = obj.optJSONObject("tts") ?: JSONObject()
            val status = TtsStatus(
                provider = t.optString("provider", ""),
                aliyun = t.optBoolean("aliyun", false),
                aliyunModel = t.optString("aliyunModel", ""),
                edge = t.optBoolean("edge", false),
                edgeVia = if (t.isNull("edgeVia")) null else t.optString("edgeVia", null),
            )
            voices to status
        } catch (_: Throwable) { null }
    }

    @Throws(JSONException::class)
    fun save(ctx: Context, api: Api, auth: Auth, voices: List<Voice>, status: TtsStatus) {
        val arr = JSONArray()
        voices.forEach {
            arr.put(JSONObject().also { o ->
                o.put("id", it.id); o.put("name", it.name)
                o.put("provider", it.provider); o.put("speaker_id", it.speaker_id)
                o.put("sex", it.sex); o.put("status", it.status)
            })
        }
        val tts = JSONObject().apply {
            put("provider", status.provider)
            put("aliyun", status.aliyun)
            put("aliyunModel", status.aliyunModel)
            put("edge", status.edge)
            // A null edgeVia is written as JSONObject.NULL so the key stays present and load reads
            // it back as null.
            put("edgeVia", status.edgeVia ?: JSONObject.NULL)
        }
        val obj = JSONObject().apply {
            put("voices", arr)
            put("tts", tts)
            put("savedAt", System.currentTimeMillis())
        }
        // apply writes asynchronously and replaces any earlier entry for the same server account.
        prefs(ctx).edit().putString(key(api, auth), obj.toString()).apply()
    }

    fun loadCloneStatus(ctx: Context): CloneStatus? {
        // Clone status uses one fixed key shared by all servers and accounts; its underscore never
        // occurs in standard Base64, so it cannot clash with a voice entry key.
        val raw = prefs(ctx).getString("clone_status", null) ?: return null
        return try {
            val obj = JSONObject(raw)
            CloneStatus(obj.optBoolean("enabled", false), obj.optString("model", ""))
        } catch (_: Throwable) { null }
    }

    fun saveCloneStatus(ctx: Context, st: CloneStatus) {
        val obj = JSONObject().apply { put("enabled", st.enabled); put("model", st.model) }
        prefs(ctx).edit().putString("clone_status", obj.toString()).apply()
    }

    fun clear(ctx: Context) {
        // Removes every key in the file, both voice entries and clone status.
        prefs(ctx).edit().clear().apply()
    }
}
