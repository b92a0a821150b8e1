/*
 * Robolectric tests that drive Api against a MockWebServer and check request paths and headers,
 * JSON parsing, error messages, address failover, report retry backoff, SSE delivery and the
 * update check. Each test queues canned responses, calls an Api method whose result comes back
 * through a callback, and pumps the main looper with await or nextRetryDelay until that callback
 * has run. setUp stores the fresh server's address and signs in with token "tok" before building
 * the Api, so requests carry that bearer token. tearDown clears the session-lost hooks, which live
 * on Auth itself and would otherwise still fire in later tests.
 */
package com.misafen.data

import android.os.Looper
import android.os.SystemClock
import com.misafen.TestEnv
import com.misafen.ui.UpdateChecker
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private lateinit var server: MockWebServer
    private lateinit var api: Api

    @Before fun setUp() {
        server = TestEnv.backend()
        TestEnv.pointAt(server)
        TestEnv.signIn()
        api = Api(TestEnv.app)
    }

    @After fun tearDown() {
        Auth.onSessionLost = null
        Auth.onSessionLostBackground = null
        server.shutdown()
    }

    /**
     * Responses from this helper carry no Content-Type header, so these tests do not depend on
     * one.
     */
    private fun json(code: Int, body: String) = MockResponse().setResponseCode(code).setBody(body)

    /** 调一次 Api，等回调把结果交回来 */
    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        val box = CopyOnWriteArrayList<T>()
        call { box.add(it) }
        TestEnv.waitUntil { box.isNotEmpty() }
        return box[0]
    }

    /**
     * The snake_case JSON fields map straight onto Task properties. follow_period arrives as the
     * string "null" and is expected back as a Kotlin null. hasRoom is expected true for a task
     * that has live_room_url set.
     */
    @Test fun taskListParsesSnakeCaseFieldsAndSendsCredentials() {
        server.enqueue(json(200, """{"tasks":[{"id":"t1","name":"早场","live_platform":2,
            "live_room_url":"https://live.example/1","play_speed":1.5,"target_word_num":300,
            "anchor_voice_id":"v9","status":"running","stale":true,"follow_period":"null",
            "live":{"taskId":"t1","running":true,"playedWords":42}}]}"""))
        val t = await<Result<List<Task>>> { api.listTasks(it) }.getOrThrow().single()
        assertEquals(listOf("t1", "早场", 2, "https://live.example/1", 1.5, 300, "v9", "running"),
            listOf(t.id, t.name, t.live_platform, t.live_room_url, t.play_speed, t.target_word_num,
                t.anchor_voice_id, t.status))
        assertTrue(t.stale && t.hasRoom && t.live!!.running)
        assertEquals(42, t.live!!.playedWords)
        assertNull(t.follow_period)
        // There is exactly one recorded request. Its bearer header comes from the "tok" saved in
        // setUp, and its client id must equal the one this Api instance exposes.
        val req = server.takeRequest()
        assertEquals("/api/tasks", req.path)
        assertEquals("Bearer tok", req.getHeader("Authorization"))
        assertEquals(api.clientId, req.getHeader("X-Client-Id"))
    }

    /**
     * A successful listVoices is also expected to leave the voice list in VoiceCache, where load
     * returns it as the first element of its pair without another request.
     */
    @Test fun voiceListParsesAndIsCached() {
        server.enqueue(json(200, """{"voices":[{"id":"v1","name":"小美","provider":"aliyun",
            "speaker_id":"spk","sex":2,"status":"training"}],"tts":{"provider":"edge","edge":true}}"""))
        val (voices, tts) = await<Result<Pair<List<Voice>, TtsStatus>>> { api.listVoices(it) }.getOrThrow()
        assertEquals(listOf(Voice("v1", "小美", "aliyun", "spk", 2, "training")), voices)
        assertEquals("edge", tts.provider)
        assertEquals(voices, VoiceCache.load(TestEnv.app, api, api.auth)!!.first)
    }

    /**
     * On a 401 the background hook must run before the UI hook. The server's error field becomes
     * the ServerError message, and the stored token becomes empty, so loggedIn reads false.
     */
    @Test fun unauthorizedClearsTokenAndCallsSessionLost() {
        val lost = CopyOnWriteArrayList<String>()
        Auth.onSessionLostBackground = { lost.add("background") }
        Auth.onSessionLost = { lost.add("ui") }
        server.enqueue(json(401, """{"error":"登录已过期"}"""))
        val e = await<Result<List<Task>>> { api.listTasks(it) }.exceptionOrNull() as ServerError
        assertEquals(401, e.code)
        assertEquals("登录已过期", e.message)
        assertEquals(listOf("background", "ui"), lost)
        assertEquals("", api.auth.token)
        assertFalse(api.auth.loggedIn)
    }

    @Test fun deadAddressFailsOverToTheNextOne() {
        // A server that is started and shut down at once yields an address that refuses
        // connections.
        val dead = MockWebServer().apply { start() }
        val deadBase = dead.url("/").toString().trimEnd('/')
        dead.shutdown()
        val liveBase = server.url("/").toString().trimEnd('/')
        api.resolvedBase = deadBase           // 上次能用的地址已经连不上
        server.enqueue(json(200, """{"ok":true}"""))
        // probeServer is expected to skip the dead resolvedBase, return the live base without a
        // trailing slash, remember it, and have probed /api/health.
        assertEquals(liveBase, await<String?> { api.probeServer(it) })
        assertEquals(liveBase, api.resolvedBase)
        assertEquals("/api/health", server.takeRequest().path)
        // Once base_url is removed from prefs, a freshly built Api resolves relative paths against
        // its default address.
        TestEnv.app.getSharedPreferences("misafen", 0).edit().remove("base_url").commit() // 没存地址：用默认地址
        assertEquals("https://streamer.example/api/app/latest", Api(TestEnv.app).absoluteUrl("/api/app/latest"))
    }

    /** 等 /played 的失败回调把下一次重试排进主线程，返回它还要等多久 */
    private fun nextRetryDelay(): Long {
        val looper = shadowOf(Looper.getMainLooper())
        val until = System.currentTimeMillis() + 5000
        while (looper.nextScheduledTaskTime == Duration.ZERO && System.currentTimeMillis() < until) Thread.sleep(2)
        return looper.nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis()
    }

    @Test fun reportPlayedBacksOffThenGivesUp() {
        // Every attempt fails: the first request plus MAX_REPORT_RETRY retries.
        repeat(api.MAX_REPORT_RETRY + 1) { server.enqueue(json(500, """{"error":"忙"}""")) }
        val gaveUp = AtomicInteger()
        api.reportPlayed("t1", "p1", onGaveUp = { gaveUp.incrementAndGet() })
        val first = server.takeRequest()
        assertEquals("/api/tasks/t1/played?device=phone", first.path)
        assertEquals("p1", JSONObject(first.body.readUtf8()).getString("playId"))
        for (n in 1..api.MAX_REPORT_RETRY) {
            // The delay doubles from 1 s and is capped at 30 s. Retry n waits min(30000, 1000 shl
            // min(n-1, 5)), giving 1000, 2000, 4000, 8000 and 16000 ms, then 30000 ms from retry 6
            // on, because 1000 shl 5 = 32000 is capped.
            assertEquals("retry $n", minOf(30_000L, 1000L shl minOf(n - 1, 5)), nextRetryDelay())
            // Thirty seconds of shadow time is enough to fire even the longest retry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
            server.takeRequest(5, TimeUnit.SECONDS)!!
        }
        TestEnv.waitUntil { gaveUp.get() == 1 }
        // After the give-up callback, five more idle minutes must not bring another request, so
        // the total stays at MAX_REPORT_RETRY + 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertEquals(api.MAX_REPORT_RETRY + 1, server.requestCount)
    }

    /**
     * For 401, 403 and 404 the report is expected to stop after one attempt. After the failure
     * callback has had 300 ms to run, nothing is queued on the main looper, and a minute of idle
     * time adds no request beyond the one just taken.
     */
    @Test fun reportPlayedStopsOnAuthOrMissing() {
        for (code in listOf(401, 403, 404)) {
            server.enqueue(json(code, """{"error":"x"}"""))
            val before = server.requestCount
            api.reportPlayed("t1", "p-$code")
            server.takeRequest(5, TimeUnit.SECONDS)!!
            Thread.sleep(300)   // 让失败回调跑完
            assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
            assertEquals(before + 1, server.requestCount)
        }
    }

    @Test fun sseEventsReachSubscriberAndBrokenStreamEmitsError() {
        val events = CopyOnWriteArrayList<Pair<String, JSONObject>>()
        // The body sends one complete play event, then a comment line padded with 4000 characters,
        // and the socket drops partway through the body.
        server.enqueue(MockResponse().setBody("event: play\ndata: {\"id\":\"p1\",\"audioUrl\":\"/a.mp3\"," +
                "\"createdAt\":7}\n\n: " + "x".repeat(4000) + "\n\n")
            .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY))
        val sub = api.subscribe("t1") { type, data -> events.add(type to data) }
        // A broken stream is expected to reach the subscriber as a synthetic "__error__" event
        // after the events that arrived intact.
        TestEnv.waitUntil { events.any { it.first == "__error__" } }
        sub.close()
        assertEquals(listOf("play", "__error__"), events.map { it.first })
        // parsePlay maps the createdAt field to the at property.
        val play = Api.parsePlay(events[0].second)
        assertEquals(listOf("p1", "/a.mp3", 7L), listOf(play.id, play.audioUrl, play.at))
        val path = server.takeRequest().path!!
        // The stream request carries the device query and also the token as a query parameter.
        assertTrue(path, path.startsWith("/api/tasks/t1/stream?device=phone") && path.contains("token=tok"))
    }

    /**
     * The queued responses are consumed in order, one per call. An HTML body on a 200 fails with a
     * not-JSON message that quotes the body. A JSON error field wins over the status code. A body
     * without an error field falls back to "HTTP <code>". ok:false on a 200 still fails, with the
     * error text.
     */
    @Test fun errorBodiesBecomeTheFailureCallersShow() {
        server.enqueue(json(200, "<html>502 Bad Gateway</html>"))
        server.enqueue(json(500, """{"error":"任务不存在"}"""))
        server.enqueue(json(502, "{}"))
        server.enqueue(json(400, """{"error":"名称不能为空"}"""))
        server.enqueue(json(200, """{"ok":false,"error":"已在直播"}"""))
        val msg = { r: Result<*> -> r.exceptionOrNull()!!.message }
        assertEquals("响应不是 JSON: <html>502 Bad Gateway</html>", msg(await<Result<List<Task>>> { api.listTasks(it) }))
        assertEquals("任务不存在", msg(await<Result<Task>> { api.getTask("t1", it) }))
        assertEquals("HTTP 502", msg(await<Result<List<Task>>> { api.listTasks(it) }))
        assertEquals("名称不能为空", msg(await<Result<Unit>> { api.updateTask("t1", JSONObject(), it) }))
        assertEquals("已在直播", msg(await<Result<Unit>> { api.pauseTask("t1", it) }))
    }

    /**
     * The release lacks a url field, so latest.url is expected to default to the download path.
     * isNewer compares part by part and ignores a leading v: 1.10.0 beats v1.9.2 because 10 > 9,
     * while 1.2 and 1.2.0 count as equal and so not newer.
     */
    @Test fun updateCheckComparesTheLatestRelease() {
        server.enqueue(json(200, """{"name":"MisaFen.apk","version":"v99.10.0","size":1024}"""))
        val st = await<Result<UpdateChecker.Status>> { UpdateChecker.check(api, TestEnv.app, it) }.getOrThrow()
        assertTrue(st.newer)
        assertEquals("/api/app/download", st.latest!!.url)
        assertTrue(UpdateChecker.isNewer("1.10.0", "v1.9.2") && !UpdateChecker.isNewer("1.2", "1.2.0"))
    }
}
