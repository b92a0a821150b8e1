/*
 * Wraps the server's REST endpoints and its server-sent event stream for the Android app, and
 * turns OkHttp callbacks into Result callbacks with parsed model objects. Each request passes
 * through three interceptors in order. The first adds the device id and bearer token, the second
 * watches for a 401 to signal a lost session, and the third retries the same path against each
 * candidate server address until one connects, then remembers the address that answered. Candidate
 * addresses come from preferences, the last working address and a built-in default, and old
 * private-network addresses are dropped once. Play reports retry through a main-thread handler,
 * and bumping a generation counter voids them.
 */
package com.misafen.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import java.io.IOException
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

/**
 * Android 端 API：HTTP REST + SSE 事件流。
 * 多个服务地址之间失败切换；用设备级 client_id 标识设备；401 时通知会话失效。
 */
class Api(private val ctx: Context) {
    /**
     * Holds client_id, base_url, the base_url_purged_v2 flag and last_task_id; writes use apply,
     * so they reach storage asynchronously.
     */
    private val prefs = ctx.getSharedPreferences("misafen", Context.MODE_PRIVATE)
    /**
     * Source of the bearer token that the header interceptor and authedUrl read on each use;
     * logout clears it.
     */
    val auth = Auth(ctx)

    /** 设备级身份 id：首次使用时生成并保存 */
    val clientId: String by lazy {
        // The first read generates a random UUID and stores it; later reads, including after a
        // restart, return the stored value, so the X-Client-Id header stays the same until the
        // preferences are wiped.
        prefs.getString("client_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("client_id", it).apply()
        }
    }

    /** 当前探测到能用的基址 */
    @Volatile internal var resolvedBase = ""

    /** 基址：探测到能用的地址，否则为存下来的地址 */
    var baseUrl: String
        get() = resolvedBase.ifEmpty { storedBaseUrl ?: "" }
        set(value) {
            val clean = value.trim().trimEnd('/')
            // 只有看起来是地址的才存
            if (!looksLikeServerUrl(clean)) return
            // 手动填的地址同时标记为已清理过旧的内网地址
            prefs.edit().putString("base_url", clean).putBoolean("base_url_purged_v2", true).apply()
            // Setting the resolved base too makes the new address take effect at once, ahead of
            // any earlier working address.
            resolvedBase = clean
        }

    private fun looksLikeServerUrl(s: String): Boolean {
        // Requires an explicit http or https scheme and a non-empty host as parsed by OkHttp; a
        // bare "a.com" returns false.
        if (s.isEmpty() || !(s.startsWith("http://") || s.startsWith("https://"))) return false
        val u = s.toHttpUrlOrNull() ?: return false
        return u.host.isNotEmpty()
    }

    /** 存下来的服务地址——未标记过的内网地址清掉一次，之后保留；公网地址直接用 */
    private val storedBaseUrl: String?
        get() {
            // This getter has side effects: on a read while the purge flag is unset, it either
            // deletes a private address or just sets the flag for a public one.
            val s = prefs.getString("base_url", null) ?: return null
            if (!looksLikeServerUrl(s)) return null   // 不像地址的不当服务器地址
            if (isPrivateHost(s)) {
                // Once the flag is set, including by the baseUrl setter, private addresses are
                // kept, so a LAN address entered by hand survives.
                if (prefs.getBoolean("base_url_purged_v2", false)) return s
                prefs.edit().remove("base_url").putBoolean("base_url_purged_v2", true).apply()
                Log.i(TAG, "已清除旧的内网服务器地址：$s")
                return null
            }
            // A public address also marks the purge as done, so a private address saved later is
            // not removed.
            if (!prefs.getBoolean("base_url_purged_v2", false)) {
                prefs.edit().putBoolean("base_url_purged_v2", true).apply()
            }
            return s
        }

    private fun isPrivateHost(s: String): Boolean {
        // A URL that does not parse counts as not private.
        val host = s.toHttpUrlOrNull()?.host?.lowercase() ?: return false
        if (host == "localhost" || host.endsWith(".local") || host.endsWith(".internal")) return true
        // Any colon in the host is taken as an IPv6 literal and counted as private.
        if (host.contains(':')) return true  // IPv6 字面量
        // The return inside map exits isPrivateHost itself, so any non-numeric label, as in
        // "api.foo.com", makes the host not private.
        val p = host.split('.').map { it.toIntOrNull() ?: return false }
        if (p.size != 4) return false
        return p[0] == 10 || p[0] == 127 || p[0] == 0 ||
            (p[0] == 192 && p[1] == 168) ||
            (p[0] == 172 && p[1] in 16..31) ||
            (p[0] == 169 && p[1] == 254)
    }

    /** 地址候选：存下来的 → 当前基址 → 默认地址 */
    private val candidates: List<String>
        get() = listOfNotNull(storedBaseUrl, resolvedBase.ifEmpty { null }, DEFAULT_BASE_URL).distinct()

    fun absoluteUrl(path: String): String {
        // A path that already starts with "http", https included, is treated as absolute and
        // returned unchanged.
        if (path.startsWith("http")) return path
        // Uses the last working base, or else the first candidate, which is the stored address
        // when there is one; reading candidates can trigger the purge in storedBaseUrl.
        val base = resolvedBase.ifEmpty { candidates.firstOrNull() ?: "" }
        return base + path
    }

    /** 给 URL 拼上 token 查询参数（用于无法带 header 的访问） */
    fun authedUrl(url: String): String {
        val t = auth.token
        // With no token, or with a URL that already contains token=, the URL is returned as is, so
        // calling this twice does not add a second parameter.
        if (t.isEmpty() || url.contains("token=")) return url
        return url + (if (url.indexOf('?') >= 0) "&" else "?") + "token=" +
            URLEncoder.encode(t, "UTF-8")
    }

    /** 路径转完整地址 + 带上登录凭证 */
    fun mediaUrl(audioUrl: String): String =
        if (audioUrl.isEmpty()) audioUrl else authedUrl(absoluteUrl(audioUrl))

    /** 所有请求统一带设备 id + 登录凭证 */
    private val clientIdInterceptor = Interceptor { chain ->
        val b = chain.request().newBuilder().header("X-Client-Id", clientId)
        // The token is read on every request, so a login or logout applies to the next call
        // without rebuilding the client.
        val t = auth.token
        if (t.isNotEmpty()) b.header("Authorization", "Bearer $t")
        chain.proceed(b.build())
    }

    /** 401 → 会话失效（登录接口本身除外） */
    private val authInterceptor = Interceptor { chain ->
        val resp = chain.proceed(chain.request())
        // Compares only the encoded path, so the check matches on whatever host failover picked; a
        // rejected login on the login endpoint does not signal a lost session.
        if (resp.code == 401 && chain.request().url.encodedPath != "/api/auth/login") {
            Auth.notifySessionLost(ctx)
        }
        // The response is returned unchanged; the notice does not cancel or alter the call.
        resp
    }

    /** 失败切换：按序尝试各地址，连不上才换下一个；成功或 401 时记为当前基址 */
    private val failoverInterceptor = Interceptor { chain ->
        val original = chain.request()
        // 当前基址 → 其余候选
        val list = mutableListOf<String>()
        // Reads the volatile field once, so the list is built from a single value.
        val current = resolvedBase
        if (current.isNotEmpty()) list.add(current)
        // Candidates may repeat the current base; distinct keeps the first occurrence, so the last
        // working address is tried first.
        list.addAll(candidates)
        val bases = list.distinct()

        var lastError: IOException? = null
        for (base in bases) {
            // Entries that do not parse are skipped and do not fail the request.
            val target = base.toHttpUrlOrNull() ?: continue
            // Only the scheme, host and port are replaced; the path, query, method, body and
            // headers of the original request are kept.
            val url = original.url.newBuilder()
                .scheme(target.scheme).host(target.host).port(target.port).build()
            val req = original.newBuilder().url(url).build()
            try {
                // Application interceptors may call proceed more than once, which lets a failed
                // connection be retried on the next base.
                val resp = chain.proceed(req)
                // Any HTTP response, even a 500, ends the loop and is returned, but only a success
                // or a 401 is taken as proof of the right server and remembered.
                if (resp.isSuccessful || resp.code == 401) resolvedBase = base
                return@Interceptor resp
            } catch (e: IOException) {
                // Only I/O failures, such as connect timeouts, move on to the next base, and the
                // last one is rethrown if every base fails.
                lastError = e
            }
        }
        // The fallback message is used only when no base parsed, so nothing was attempted.
        throw lastError ?: IOException("所有服务器地址都连不上")
    }

    /**
     * Interceptors run in the order added: headers first, then the 401 check, then failover. So
     * every retried base carries the same headers, and the 401 check sees the response from
     * whichever base answered. The short connect timeout keeps the cost of each unreachable base
     * low.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(clientIdInterceptor)
        .addInterceptor(authInterceptor)
        .addInterceptor(failoverInterceptor)
        .connectTimeout(4, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    /**
     * Shares the interceptors and other settings of client but allows 60 seconds between reads, so
     * a quiet event stream is not cut off as soon.
     */
    private val sseClient = client.newBuilder().readTimeout(60, TimeUnit.SECONDS).build()

    /** 长耗时接口（克隆、AI 生成等）专用的长超时 client */
    private val slowClient: OkHttpClient by lazy {
        // Built from a fresh builder, so the three interceptors are added again in the same order;
        // the longer connect, write and read limits suit uploads and generation calls, and the
        // client is created on first use.
        OkHttpClient.Builder()
            .addInterceptor(clientIdInterceptor)
            .addInterceptor(authInterceptor)
            .addInterceptor(failoverInterceptor)
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(90, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .build()
    }

    // ---- 进度上报重试 ----
    internal val retryHandler = Handler(Looper.getMainLooper())
    internal val MAX_REPORT_RETRY = 20
    /** 会话代：cancelReports 时递增，让还在排队重试的旧上报作废 */
    @Volatile internal var reportGen = 0

    fun probeServer(cb: (String?) -> Unit) = get("/api/health", ProbeServerCallback(cb, this))

    // ---- 积分 ----
    data class CreditLog(val kind: String, val delta: Int, val balance: Int, val note: String, val createdAt: Long)
    data class CreditsInfo(val credits: Int, val freeVoiceAvailable: Boolean, val cloneVoiceCost: Int, val logs: List<CreditLog>)

    fun myCredits(cb: (Result<CreditsInfo>) -> Unit) = get("/api/credits/me", MyCreditsCallback(cb))

    // ---- 账号 ----
    fun changePassword(oldPassword: String, newPassword: String, cb: (Result<Unit>) -> Unit) {
        val body = JSONObject().put("old_password", oldPassword).put("new_password", newPassword).toString()
        write("POST", "/api/auth/password", body, cb)
    }

    fun logout(cb: (() -> Unit)? = null) {
        // Built with client, so logout also goes through failover and carries the current token.
        val req = Request.Builder().url(absoluteUrl("/api/auth/logout"))
            .post("{}".toRequestBody("application/json".toMediaType())).build()
        // 不论请求成败，回来后都清掉本地凭证
        client.newCall(req).enqueue(object : Callback {
            // Local credentials are cleared on network failure too, so logging out works offline.
            override fun onFailure(call: Call, e: IOException) { auth.clear(); cb?.invoke() }
            override fun onResponse(call: Call, response: Response) {
                // The response body is closed without being read, since only completion matters.
                response.close(); auth.clear(); cb?.invoke()
            }
        })
    }

    // ---- 任务 ----
    fun createTask(name: String, roomUrl: String?, voiceId: String?, cb: (Result<Task>) -> Unit) {
        // anchor_voice_id is sent as an explicit JSON null rather than left out when no voice is
        // chosen; live_platform is always 1.
        val body = JSONObject()
            .put("name", name).put("live_platform", 1)
            .put("anchor_voice_id", voiceId ?: JSONObject.NULL)
        // The room URL is sent only when it is not blank, and it is trimmed.
        if (!roomUrl.isNullOrBlank()) body.put("live_room_url", roomUrl.trim())
        post("/api/tasks", body.toString(), CreateTaskResultHandler(cb, this))
    }

    fun listTasks(cb: (Result<List<Task>>) -> Unit) = get("/api/tasks", ListTasksCallback(cb, this))

    /** 按 id 取单个任务 */
    fun getTask(taskId: String, cb: (Result<Task>) -> Unit) = get("/api/tasks/$taskId", GetTaskCallback(cb, this))

    /** 最近开播的任务 id */
    var lastTaskId: String?
        get() = prefs.getString("last_task_id", null)
        set(value) { prefs.edit().putString("last_task_id", value).apply() }

    /** 问服务器：本设备上有没有正在进行的直播，有则回 (任务 id, 状态) */
    fun findLiveOnDevice(cb: (Pair<String, String>?) -> Unit) = getQuiet("/api/device/live", FindLiveOnDeviceResultHandler(cb))

    /** 开播；playProxyPort > 0 时通过 X-Play-Proxy-Port 头带上本机播放代理端口 */
    fun startTask(
        taskId: String,
        playProxyPort: Int = 0,
        cb: (Result<Unit>) -> Unit,
    ) {
        // The proxy port header is added only for positive ports; 0 or a negative value sends
        // none.
        val extra = if (playProxyPort > 0) mapOf("X-Play-Proxy-Port" to playProxyPort.toString()) else emptyMap()
        // The Call is kept so abortStart can cancel it, and the callback clears it before passing
        // the result on.
        startCall = postCall("/api/tasks/$taskId/start", "{}", extra) { r ->
            startCall = null
            PostActionCallback(cb)(r)
        }
    }

    /** 取消进行中的开播请求 */
    fun abortStart() {
        // Cancelling a finished call has no effect in OkHttp, and clearing the field makes a
        // second abort do nothing.
        startCall?.cancel()
        startCall = null
    }
    /**
     * Set by startTask and cleared by its callback or by abortStart; only one start call is
     * tracked, so a second start replaces the reference.
     */
    private var startCall: Call? = null

    /** 最新发布版本信息 */
    data class AppRelease(val name: String, val version: String, val size: Long, val updatedAt: Long, val url: String)

    fun latestRelease(cb: (Result<AppRelease>) -> Unit) = get("/api/app/latest", LatestReleaseCallback(cb))

    /** 安装包最终地址（相对路径 → 当前服务器） */
    fun releaseDownloadUrl(rel: AppRelease): String = absoluteUrl(rel.url)

    fun stopTask(taskId: String, cb: (Result<Unit>) -> Unit) = post("/api/tasks/$taskId/stop", cb)

    /** 取直播拉流地址；失败回空串 */
    fun startPlayUrl(taskId: String, cb: (String?) -> Unit) = get("/api/tasks/$taskId/play-url", StartPlayUrlCallback(cb))

    /** 上游直播是否还在线 */
    fun isTaskLive(taskId: String, cb: (Boolean) -> Unit) =
        getQuiet("/api/tasks/$taskId/state", IsTaskLiveCallback(cb))

    fun pauseTask(taskId: String, cb: (Result<Unit>) -> Unit) = post("/api/tasks/$taskId/pause", cb)

    /**
     * forceNext is sent under that camelCase key, unlike the snake_case keys used by most other
     * bodies.
     */
    fun resumeTask(taskId: String, forceNext: Boolean = false, cb: (Result<Unit>) -> Unit) =
        postAction("/api/tasks/$taskId/resume", JSONObject().put("forceNext", forceNext).toString(), cb)

    // ---- 播放进度上报 ----
    /** 上报一条已播放（或播放失败）；发送失败按退避重试，超过上限调用 onGaveUp。
     *  重试只在发起时的会话代内有效。 */
    fun reportPlayed(taskId: String, playId: String, onGaveUp: (() -> Unit)? = null,
                     failed: Boolean = false, error: String = "") {
        /**
         * Strings are escaped with JSONObject.quote. Example: playId p1 gives {"playId":"p1"}, and
         * a failed play adds "failed":true and the error text.
         */
        val body = if (failed) "{\"playId\":${JSONObject.quote(playId)},\"failed\":true,\"error\":${JSONObject.quote(error)}}"
                   else "{\"playId\":${JSONObject.quote(playId)}}"
        /**
         * Captures the current generation so that a later cancelReports stops every retry of this
         * report; the IntRef starts at 0 and is shared across attempts as the attempt counter.
         */
        reportPlayedSend(reportGen, this, taskId, body, Ref.IntRef(), onGaveUp)
    }

    /** 作废所有 /played 重试，并清掉还没触发的排队重试 */
    fun cancelReports() {
        // Bumping the generation stops callbacks already in flight from scheduling more tries, and
        // clearing retryHandler drops the tries already scheduled; any other message posted to
        // retryHandler would be dropped as well.
        reportGen++
        retryHandler.removeCallbacksAndMessages(null)
    }

    // ---- 实时弹幕 ----
    fun connectDanmaku(taskId: String, cb: (Result<String>) -> Unit) =
        post("/api/tasks/$taskId/danmaku/connect", "{}", ConnectDanmakuResultHandler(cb))

    // ---- 脚本 ----
    fun listScripts(taskId: String, cb: (Result<List<Script>>) -> Unit) = get("/api/tasks/$taskId/scripts", ListScriptsCallback(cb, this))

    /** 清空一类脚本 */
    fun clearScripts(taskId: String, type: String, cb: (Result<Unit>) -> Unit) =
        write("DELETE", "/api/tasks/$taskId/scripts", JSONObject().put("script_type", type).toString(), cb)

    /** AI 生成脚本。返回 (已生成, 注记) */
    fun generateScripts(taskId: String, count: Int, directions: String, scriptType: String, cb: (Result<Pair<List<GeneratedScript>, String>>) -> Unit) {
        // Goes through slowClient, whose 90 second read limit covers generation that runs past the
        // normal 20 seconds.
        val body = JSONObject().put("count", count).put("directions", directions).put("script_type", scriptType).toString()
        val req = Request.Builder().url(absoluteUrl("/api/tasks/$taskId/generate"))
            .post(body.toRequestBody("application/json".toMediaType())).build()
        slowClient.newCall(req).enqueue(jsonCallback(GenerateScriptsResultHandler(cb)))
    }

    // ---- AI 给导播方向建议 ----
    fun suggestDirections(taskId: String, cb: (Result<Pair<List<String>, String>>) -> Unit) {
        val req = Request.Builder().url(absoluteUrl("/api/tasks/$taskId/directions/suggest"))
            .post("{}".toRequestBody("application/json".toMediaType())).build()
        slowClient.newCall(req).enqueue(jsonCallback(SuggestDirectionsCallback(cb)))
    }

    // ---- AI 商品描述优化 ----
    fun optimizeProduct(description: String, platformId: Int, reference: String?, cb: (Result<JSONObject>) -> Unit) {
        // reference_script is sent as JSON null when absent, so the key is always present.
        val body = JSONObject()
            .put("product_description", description)
            .put("platform_id", platformId)
            .put("reference_script", reference ?: JSONObject.NULL).toString()
        val req = Request.Builder().url(absoluteUrl("/api/product/optimize"))
            .post(body.toRequestBody("application/json".toMediaType())).build()
        slowClient.newCall(req).enqueue(jsonCallback(OptimizeProductCallback(cb)))
    }

    // ---- AI 为单个问题生成回复 ----
    fun generateKeywordReply(taskId: String, question: String, cb: (Result<List<String>>) -> Unit) {
        // The question is sent under the key keyword.
        val body = JSONObject().put("keyword", question).toString()
        val req = Request.Builder().url(absoluteUrl("/api/tasks/$taskId/keywords/generate"))
            .post(body.toRequestBody("application/json".toMediaType())).build()
        slowClient.newCall(req).enqueue(jsonCallback(GenerateKeywordReplyResultHandler(cb)))
    }

    // ---- AI 生成问答对建议 ----
    fun suggestKeywords(taskId: String, count: Int, cb: (Result<Pair<List<FaqSuggestion>, String>>) -> Unit) {
        val body = JSONObject().put("count", count).toString()
        val req = Request.Builder().url(absoluteUrl("/api/tasks/$taskId/keywords/suggest"))
            .post(body.toRequestBody("application/json".toMediaType())).build()
        slowClient.newCall(req).enqueue(jsonCallback(SuggestKeywordsCallback(cb)))
    }

    /** 批量写入关键词库。返回 (added, total) */
    fun importKeywords(taskId: String, items: List<FaqSuggestion>, cb: (Result<Pair<Int, Int>>) -> Unit) {
        // Each suggestion becomes a {keyword, reply} object; an empty list sends an empty items
        // array.
        val arr = JSONArray()
        for (x in items) arr.put(JSONObject().put("keyword", x.keyword).put("reply", x.reply))
        val body = JSONObject().put("items", arr).toString()
        val req = Request.Builder().url(absoluteUrl("/api/tasks/$taskId/keywords/import"))
            .post(body.toRequestBody("application/json".toMediaType())).build()
        // Uses the normal client, unlike the AI calls around it, so the 20 second read limit
        // applies.
        client.newCall(req).enqueue(jsonCallback(ImportKeywordsCallback(cb)))
    }

    // ---- 校验直播链接 ----
    fun probeRoom(url: String, taskId: String?, cb: (Result<String>) -> Unit) {
        val body = JSONObject().put("live_room_url", url)
        // task_id is included only when the caller has one.
        if (taskId != null) body.put("task_id", taskId)
        val req = Request.Builder().url(absoluteUrl("/api/danmaku/probe"))
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        slowClient.newCall(req).enqueue(jsonCallback(ProbeRoomCallback(cb)))
    }

    // ---- 违禁词库 ----
    /** 按分类分组的词表。返回 (total, categories) */
    fun listIllegalWords(cb: (Result<Pair<Int, List<WordBankCategory>>>) -> Unit) =
        get("/api/illegal-words", ListIllegalWordsCallback(cb))

    // ---- 脚本编辑 ----
    fun addScript(taskId: String, body: JSONObject, cb: (Result<Unit>) -> Unit) = write("POST", "/api/tasks/$taskId/scripts", body.toString(), cb)
    fun updateScript(scriptId: String, content: String, cb: (Result<Unit>) -> Unit) =
        write("PUT", "/api/scripts/$scriptId", JSONObject().put("content", content).toString(), cb)
    fun deleteScript(scriptId: String, cb: (Result<Unit>) -> Unit) = delete("/api/scripts/$scriptId", cb)

    // ---- 关键词 ----
    fun listKeywords(taskId: String, cb: (Result<List<Keyword>>) -> Unit) = get("/api/tasks/$taskId/keywords", ListKeywordsCallback(cb, this))
    fun addKeyword(taskId: String, keyword: String, reply: String, cb: (Result<Unit>) -> Unit) =
        write("POST", "/api/tasks/$taskId/keywords", JSONObject().put("keyword", keyword).put("reply", reply).toString(), cb)
    fun updateKeyword(keywordId: String, body: JSONObject, cb: (Result<Unit>) -> Unit) = write("PUT", "/api/keywords/$keywordId", body.toString(), cb)
    fun deleteKeyword(keywordId: String, cb: (Result<Unit>) -> Unit) = delete("/api/keywords/$keywordId", cb)

    // ---- 待解答 ----
    fun listUnanswered(taskId: String, cb: (Result<List<Unanswered>>) -> Unit) = get("/api/tasks/$taskId/unanswered", ListUnansweredCallback(cb, this))
    fun answerUnanswered(taskId: String, qid: Long, keyword: String, reply: String, cb: (Result<Unit>) -> Unit) =
        write("POST", "/api/tasks/$taskId/unanswered/$qid/answer", JSONObject().put("keyword", keyword).put("reply", reply).toString(), cb)
    fun deleteUnanswered(taskId: String, qid: Long, cb: (Result<Unit>) -> Unit) = delete("/api/tasks/$taskId/unanswered/$qid", cb)

    /**
     * 开 SSE：返回一个可关闭的订阅句柄。
     */
    fun subscribe(taskId: String, onEvent: (String, JSONObject) -> Unit): SseSubscription {
        // device=phone is already part of the path, so authedUrl appends the token with "&".
        val plainUrl = absoluteUrl("/api/tasks/$taskId/stream?device=phone")
        val url = authedUrl(plainUrl)
        // Only the URL without the token is logged.
        Log.i(TAG, plainUrl)
        // Constructing the handle starts the connection.
        return SseSubscription(url, onEvent)
    }

    /** SSE 订阅句柄。close 不阻塞：取消连接并收口读流。 */
    inner class SseSubscription(
        url: String,
        private val onEvent: (String, JSONObject) -> Unit
    ) {
        /**
         * Set once by close; emit checks it so that no events reach onEvent after close.
         */
        @Volatile internal var closed = false
        /**
         * The buffer of the open stream, stored from outside this class; close closes it and drops
         * the reference.
         */
        @Volatile internal var reader: Buffer? = null
        /**
         * Kept only so that close can cancel it.
         */
        private var call: Call? = null

        /**
         * The request is enqueued from the constructor, so events may arrive before the caller has
         * stored the returned handle.
         */
        init {
            val req = Request.Builder().url(url).build()
            val c = sseClient.newCall(req)
            call = c
            c.enqueue(SseSubscriptionCallback(this))
        }

        internal fun emit(type: String, data: JSONObject) {
            // Events that arrive after close are dropped here.
            if (closed) return
            try {
                Log.i(TAG, type)
                // Exceptions from the caller's handler are logged and swallowed, so a failing
                // handler does not propagate out of emit.
                onEvent(type, data)
            } catch (e: Exception) {
                Log.w(TAG, "SSE 事件处理异常: ${e.message}")
            }
        }

        /** 关闭连接，不阻塞。 */
        fun close() {
            // Repeat calls return at once; closed is set first so that emit stops delivering
            // before the stream is torn down.
            if (closed) return
            closed = true
            // runCatching absorbs errors from closing and cancelling, so close does not throw.
            runCatching { reader?.close() }
            reader = null
            runCatching { call?.cancel() }
            call = null
        }
    }

    // ===== 内部 HTTP 封装 =====

    private fun get(path: String, cb: (Result<JSONObject>) -> Unit) {
        // Every GET uses client and wraps the callback in JsonCallback, which delivers a
        // Result<JSONObject>.
        client.newCall(Request.Builder().url(absoluteUrl(path)).build()).enqueue(jsonCallback(cb))
    }
    /** 失败只记日志、不额外提示的 GET */
    private fun getQuiet(path: String, cb: (Result<JSONObject>) -> Unit) {
        Log.i(TAG, "GET $path${absoluteUrl(path)}")
        get(path, GetQuietResultHandler(path, cb))
    }
    private fun post(path: String, body: String, cb: (Result<JSONObject>) -> Unit) = send("POST", path, body, cb)
    private fun send(method: String, path: String, body: String, cb: (Result<JSONObject>) -> Unit) {
        postCall(path, body, cb = cb)
    }

    /**
     * Returns the enqueued Call so that callers such as startTask can cancel it.
     */
    private fun postCall(path: String, body: String,
                         extraHeaders: Map<String, String> = emptyMap(),
                         cb: (Result<JSONObject>) -> Unit): Call {
        val reqBody = body.toRequestBody("application/json".toMediaType())
        val b = Request.Builder().url(absoluteUrl(path)).post(reqBody)
        // header replaces any earlier value of the same name; the interceptors then set
        // X-Client-Id and Authorization on top.
        for ((k, v) in extraHeaders) b.header(k, v)
        val call = client.newCall(b.build())
        call.enqueue(jsonCallback(cb))
        return call
    }
    /**
     * For writes where only success matters, WriteCallback delivers a Result<Unit> in place of a
     * parsed body.
     */
    private fun write(method: String, path: String, body: String, cb: (Result<Unit>) -> Unit) {
        val reqBody = body.toRequestBody("application/json".toMediaType())
        val req = Request.Builder().url(absoluteUrl(path)).method(method, reqBody).build()
        client.newCall(req).enqueue(WriteCallback(cb))
    }
    /**
     * A DELETE still carries a request body, empty but typed as JSON.
     */
    private fun delete(path: String, cb: (Result<Unit>) -> Unit) = write("DELETE", path, "", cb)
    /**
     * Action endpoints post an empty JSON object and report only success or failure through
     * PostActionCallback.
     */
    private fun post(path: String, cb: (Result<Unit>) -> Unit) = postAction(path, "{}", cb)
    private fun postAction(path: String, body: String, cb: (Result<Unit>) -> Unit) {
        post(path, body, PostActionCallback(cb))
    }

    /** 拉取音色列表和 TTS 状态，成功后写入 VoiceCache */
    fun listVoices(cb: (Result<Pair<List<Voice>, TtsStatus>>) -> Unit) = get("/api/voices") { r ->
        cb(r.map { o ->
            val arr = o.optJSONArray("voices") ?: JSONArray()
            // A missing voices array gives an empty list. Each entry needs an id, and the other
            // fields default, with an empty provider read as aliyun and an empty status as ready.
            val voices = (0 until arr.length()).map { i ->
                val v = arr.getJSONObject(i)
                Voice(v.getString("id"), v.optString("name", ""),
                    v.optString("provider", "").ifEmpty { "aliyun" },
                    v.optString("speaker_id", ""), v.optInt("sex", 0),
                    v.optString("status", "ready").ifEmpty { "ready" })
            }
            // A missing tts object gives a TtsStatus built from defaults; edgeVia becomes null
            // when it is empty or the text "null", which optString returns for a JSON null.
            val t = o.optJSONObject("tts") ?: JSONObject()
            val tts = TtsStatus(t.optString("provider", ""), t.optBoolean("aliyun", false),
                t.optString("aliyunModel", ""), t.optBoolean("edge", false),
                t.optString("edgeVia").let { if (it.isEmpty() || it == "null") null else it })
            // The cache is written only for a successful response, since map skips failures, and
            // it is written before the callback receives the pair.
            VoiceCache.save(ctx, this, auth, voices, tts)
            voices to tts
        })
    }

    /** 真人克隆可用性；成功后写入 VoiceCache */
    fun cloneStatus(cb: (Result<CloneStatus>) -> Unit) = get("/api/voices/clone/status") { r ->
        cb(r.map { o ->
            CloneStatus(o.optBoolean("enabled", false), o.optString("model", ""))
                .also { VoiceCache.saveCloneStatus(ctx, it) }
        })
    }

    /** 用指定音色合成试听 */
    fun testVoice(voiceId: String, cb: (Result<JSONObject>) -> Unit) =
        testVoiceOrNull(voiceId, cb)

    /** 合成试听；voiceId = null 时测默认音色 */
    fun testVoiceOrNull(voiceId: String?, cb: (Result<JSONObject>) -> Unit) {
        // A null voiceId sends an empty object with no voice_id key.
        val body = if (voiceId == null) "{}" else JSONObject().put("voice_id", voiceId).toString()
        val req = Request.Builder().url(absoluteUrl("/api/tts/test"))
            .post(body.toRequestBody("application/json".toMediaType())).build()
        slowClient.newCall(req).enqueue(jsonCallback(cb))
    }

    /** 真人克隆：上传样本音频（base64 data URL） */
    fun cloneVoice(name: String, sex: Int, bytes: ByteArray, mime: String, cb: (Result<JSONObject>) -> Unit) {
        // The audio is embedded as a data URL, base64 without line breaks, such as
        // "data:audio/wav;base64,…", so the whole sample is held in memory as one JSON string.
        val body = JSONObject().put("name", name).put("sex", sex)
            .put("sample", "data:$mime;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)).toString()
        val req = Request.Builder().url(absoluteUrl("/api/voices/clone"))
            .post(body.toRequestBody("application/json".toMediaType())).build()
        // slowClient's 90 second write limit covers the upload of the encoded sample.
        slowClient.newCall(req).enqueue(jsonCallback(CloneVoiceResultHandler(cb)))
    }

    /** 刷新音色，回新状态的 Voice */
    fun refreshVoice(voiceId: String, cb: (Result<Voice>) -> Unit) = post("/api/voices/$voiceId/refresh", "{}", RefreshVoiceCallback(cb))
    private fun jsonCallback(cb: (Result<JSONObject>) -> Unit): Callback = JsonCallback(cb)

    // ---- 解析 ----
    internal fun parseTask(o: JSONObject): Task {
        // live is optional; when it is absent the task carries no LiveState.
        val live = o.optJSONObject("live")
        // Only id is required, and getString throws if it is missing. Several text fields treat
        // empty or "null" as absent. rewrite_each_round is null when the key is absent and true
        // only for 1. Any play_mode other than assist is read as anchor, and hasRoom is true when
        // either the room URL or the room id has real text.
        return Task(
            id = o.getString("id"), name = o.optString("name", ""), live_platform = o.optInt("live_platform", 1),
            live_room_url = o.optString("live_room_url").takeIf { it.isNotEmpty() && it != "null" },
            room_id = o.optString("room_id").takeIf { it.isNotEmpty() && it != "null" },
            cookie_str = o.optString("cookie_str").takeIf { it.isNotEmpty() && it != "null" },
            play_speed = o.optDouble("play_speed", 1.0), target_word_num = o.optInt("target_word_num", 0),
            auto_stop_minutes = o.optInt("auto_stop_minutes", 0),
            status = o.optString("status", "idle"), welcome_period = o.optInt("welcome_period", 0),
            reply_period = o.optInt("reply_period", 0), time_period = o.optInt("time_period", 0),
            interruption_period = o.optInt("interruption_period", 0),
            follow_period = optIntOrNull(o, "follow_period"),
            like_period = optIntOrNull(o, "like_period"),
            gift_period = optIntOrNull(o, "gift_period"),
            welcome_speech = optTextOrNull(o, "welcome_speech"),
            follow_speech = optTextOrNull(o, "follow_speech"),
            like_speech = optTextOrNull(o, "like_speech"),
            gift_speech = optTextOrNull(o, "gift_speech"),
            reply_speech = optTextOrNull(o, "reply_speech"),
            time_speech = optTextOrNull(o, "time_speech"),
            rewrite_each_round = if (o.has("rewrite_each_round")) o.optInt("rewrite_each_round") == 1 else null,
            anchor_voice_id = o.optString("anchor_voice_id").takeIf { it.isNotEmpty() && it != "null" },
            output_device = o.optString("output_device", "phone").ifEmpty { "phone" },
            live = live?.let { parseLiveState(it) }, stale = o.optBoolean("stale", false),
            hasRoom = o.optString("live_room_url").let { it.isNotBlank() && it != "null" }
                || o.optString("room_id").let { it.isNotBlank() && it != "null" },
            product_description = optTextOrNull(o, "product_description"),
            reference_script = optTextOrNull(o, "reference_script"),
            illegal_words = optTextOrNull(o, "illegal_words"),
            play_mode = if (o.optString("play_mode") == "assist") "assist" else "anchor",
            switch_anchor_period = o.optInt("switch_anchor_period", 0),
            random_question_period = o.optInt("random_question_period", 0),
            assistant_voice_id = optTextOrNull(o, "assistant_voice_id"),
            interruption_speech = optTextOrNull(o, "interruption_speech"),
            keyword_reply_speech = optTextOrNull(o, "keyword_reply_speech"),
            keyword_queue_limit = optIntOrNull(o, "keyword_queue_limit"),
            ignore_nickname = o.optInt("ignore_nickname", 0) == 1
        )
    }
    /**
     * Every field has a default, so a sparse entry yields a Script with default values and does
     * not throw.
     */
    internal fun parseScript(o: JSONObject): Script = Script(
        id = o.optString("id", ""), script_type = o.optString("script_type", "anchor"),
        content = o.optString("content", ""), sort_order = o.optInt("sort_order", 0),
        audio_status = o.optString("audio_status", "pending")
    )
    /**
     * enabled defaults to 1, so a missing field means enabled, and only 0 disables.
     */
    internal fun parseKeyword(o: JSONObject): Keyword = Keyword(
        id = o.optString("id", ""), keyword = o.optString("keyword", ""),
        reply = o.optString("reply", ""), enabled = o.optInt("enabled", 1) != 0
    )
    /**
     * hits defaults to 1 and id to 0; an empty or "null" nickname becomes null.
     */
    internal fun parseUnanswered(o: JSONObject): Unanswered = Unanswered(
        id = o.optLong("id", 0), content = o.optString("content", ""),
        hits = o.optInt("hits", 1), nickname = optTextOrNull(o, "nickname"),
        reason = o.optString("reason", ""), lastSeen = o.optLong("last_seen", 0)
    )

    // ---- 控制台实时状态 ----
    fun getState(taskId: String, cb: (Result<LiveSnapshot>) -> Unit) =
        get("/api/tasks/$taskId/state", GetStateCallback(cb))

    /** 修改直播任务 */
    fun updateTask(taskId: String, body: JSONObject, cb: (Result<Unit>) -> Unit) =
        write("PUT", "/api/tasks/$taskId", body.toString(), cb)

    /**
     * Every field defaults, so an empty object gives a state that is neither running nor paused,
     * with zero counters.
     */
    private fun parseLiveState(o: JSONObject): LiveState = LiveState(
        taskId = o.optString("taskId", ""), running = o.optBoolean("running", false),
        paused = o.optBoolean("paused", false),
        startedAt = o.optLong("startedAt", 0), elapsedMs = o.optLong("elapsedMs", 0),
        playedWords = o.optInt("playedWords", 0), playCount = o.optInt("playCount", 0),
        anchorIndex = o.optInt("anchorIndex", 0), anchorTotal = o.optInt("anchorTotal", 0),
        currentSpeaker = o.optString("currentSpeaker", "anchor")
    )

    companion object {
        private const val TAG = "MisaFenApi"

        /** 发一次 /played；失败由 ReportPlayedSendCallback 决定停止、退避重试或放弃 */
        internal fun reportPlayedSend(gen: Int, api: Api, taskId: String, body: String,
                                      attempt: Ref.IntRef, onGaveUp: (() -> Unit)?) {
            // A stale generation stops here before any request is made, which is how cancelReports
            // ends pending retries.
            if (gen != api.reportGen) return
            // Passes the same gen, counter and body to the callback so that it can call this
            // method again for the next try.
            api.post("/api/tasks/$taskId/played?device=phone", body,
                ReportPlayedSendCallback(gen, api, attempt, onGaveUp, taskId, body))
        }
        // 默认地址：没有存下的服务器地址时用它
        const val DEFAULT_BASE_URL = "https://streamer.example"
        const val WEB_BASE_URL = ""

        /** 空串或字面量 "null" 视为没有值 */
        internal fun optTextOrNull(o: JSONObject, key: String): String? = o.optString(key, "").let { if (it.isEmpty() || it == "null") null else it }
        // Example: an absent, empty or "null" value gives null, a value of "12" or 12 gives 12,
        // and a non-numeric value gives 0.
        private fun optIntOrNull(o: JSONObject, key: String): Int? = if (optTextOrNull(o, key) == null) null else o.optInt(key, 0)

        // createdAt is stored as at; missing fields default, with trigger and speaker set to
        // anchor and speed to 1.0.
        fun parsePlay(o: JSONObject): PlayItem = PlayItem(
            id = o.optString("id", ""),
            audioUrl = o.optString("audioUrl", ""),
            content = o.optString("content", ""),
            trigger = o.optString("trigger", "anchor"),
            wordCount = o.optInt("wordCount", 0),
            speaker = o.optString("speaker", "anchor"),
            speed = o.optDouble("speed", 1.0),
            at = o.optLong("createdAt", 0)
        )
        // When a user object exists, its nickname is used even if empty; otherwise the top-level
        // nickname is used, or null if it is empty. Empty content becomes null.
        fun parseDanmaku(o: JSONObject): DanmakuEvent = DanmakuEvent(
            type = o.optString("type", ""),
            nickname = o.optJSONObject("user")?.optString("nickname") ?: o.optString("nickname").takeIf { it.isNotEmpty() },
            content = o.optString("content").takeIf { it.isNotEmpty() },
        )
    }
}
