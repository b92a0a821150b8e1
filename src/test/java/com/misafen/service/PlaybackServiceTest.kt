/*
 * Robolectric tests for PlaybackService, which starts, pauses, resumes, stops and adopts a live
 * task, plays each line pushed over SSE through ExoPlayer and reports it as played.
 * FakeLiveBackend serves as the MockWebServer dispatcher. It answers every path by rule, records
 * each request with its token stripped, and can block (gate), never answer (hold) or override
 * (replies) chosen paths. Tests build the service, start or attach a live, then poll the recorded
 * paths and the service's PlayerState while moving the paused main looper forward to fire timers
 * such as the start watchdog.
 */
@file:Suppress("DEPRECATION")  // ExoPlayer 2.x 整体标了弃用

package com.misafen.service

import android.os.Looper
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.misafen.TestEnv
import com.misafen.data.Api
import com.misafen.data.Task
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowSettings
import com.misafen.databinding.FloatWindowBinding

/** 假后端：按路径应答；可扣住某个路径（gate）或让它一直不答（hold），记下每个请求。 */
class FakeLiveBackend : Dispatcher() {
    /**
     * Pairs of path, with the token removed, and request body, in arrival order. The list is
     * thread-safe because dispatch runs on server threads while tests read it.
     */
    val requests = CopyOnWriteArrayList<Pair<String, String>>()
    /**
     * The body returned for /api/device/live. Tests put a taskId here to make the server report a
     * live on this device, while "{}" reports none.
     */
    @Volatile var deviceLive = "{}"
    /**
     * The SSE event text for each task id, written to that task's stream.
     */
    val sse = ConcurrentHashMap<String, String>()
    /**
     * dispatch waits up to 10 s on the latch for a path before answering, so tests can hold a
     * reply back while the request is already recorded.
     */
    val gate = ConcurrentHashMap<String, CountDownLatch>()
    /**
     * Paths in this set get NO_RESPONSE, so the client waits until its own timeout.
     */
    val hold = ConcurrentHashMap.newKeySet<String>()
    val replies = ConcurrentHashMap<String, MockResponse>()
    /**
     * The number of 500 replies still to give for /played and for stream requests. Each failing
     * request lowers the count by one.
     */
    @Volatile var playedFailures = 0
    @Volatile var streamFailures = 0
    /** 这些任务的流发完事件就由服务端关掉；其余的流同真 SSE 一直开着 */
    val endStream = ConcurrentHashMap.newKeySet<String>()

    fun paths() = requests.map { it.first }
    fun bodies(path: String) = requests.filter { it.first == path }.map { it.second }

    /**
     * The order matters. The token is stripped first so keys match plain paths, and the request is
     * recorded before the gate so tests can see it while it is blocked. Then come hold, fixed
     * replies, and the default rules. For "/api/tasks/t1/played?device=phone" the id works out to
     * "t1".
     */
    override fun dispatch(request: RecordedRequest): MockResponse {
        // "/api/tasks/t1/stream?device=phone&token=tok" becomes
        // "/api/tasks/t1/stream?device=phone".
        val path = request.path!!.replace(Regex("[?&]token=[^&]*"), "")
        requests.add(path to request.body.readUtf8())
        gate[path]?.await(10, TimeUnit.SECONDS)
        if (path in hold) return MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.NO_RESPONSE)
        replies[path]?.let { return it }
        val id = path.removePrefix("/api/tasks/").substringBefore('/').substringBefore('?')
        return when {
            path == "/api/device/live" -> json(deviceLive)
            // This rule must stay above the general /media/ rule, which would otherwise match it
            // first and serve real audio.
            path.startsWith("/media/junk") -> MockResponse().setBody("not audio at all").setHeader("Content-Type", "audio/wav")
            path.startsWith("/media/") -> MockResponse().setBody(Buffer().write(WAV)).setHeader("Content-Type", "audio/wav")
            // Failure counters are checked before the normal stream and report rules.
            path.endsWith("/stream?device=phone") && streamFailures > 0 -> { streamFailures--; MockResponse().setResponseCode(500) }
            path.endsWith("/stream?device=phone") -> stream(sse[id] ?: "", id in endStream)
            path.contains("/played") && playedFailures > 0 -> { playedFailures--; MockResponse().setResponseCode(500).setBody("{}") }
            path.endsWith("/play-url") -> json("""{"playUrl":"http://pc.local/play/$id"}""")
            // The task name is built from the id, so a fetch of t1 yields "店铺t1", which the
            // overlay test expects as its title.
            path == "/api/tasks/$id" && request.method == "GET" -> json("""{"task":{"id":"$id","name":"店铺$id","play_speed":1.0}}""")
            else -> json("""{"ok":true,"roomId":"r1"}""")
        }
    }

    companion object {
        fun json(s: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(s)

        /** 事件一次发出；不关的流此后每秒发同样多字节的注释行（客户端略过），撑十分钟 */
        fun stream(events: String, end: Boolean): MockResponse {
            val r = MockResponse().setHeader("Content-Type", "text/event-stream")
            if (end) return r.setBody(events)
            val head = Buffer().writeUtf8(events).size.coerceAtLeast(1)
            return r.setBody(events + ":\n".repeat((head * 300).toInt())).throttleBody(head, 1, TimeUnit.SECONDS)
        }

        /**
         * One SSE frame, ended by the blank line that dispatches it.
         */
        fun event(type: String, data: String) = "event: $type\ndata: $data\n\n"
        /**
         * A play event whose audio path is served by dispatch. The default media name gives valid
         * WAV, and "junk.wav" gives bytes that are not audio.
         */
        fun play(id: String, media: String = "$id.wav", words: Int = 4) =
            event("play", """{"id":"$id","audioUrl":"/media/$media","content":"台词$id","trigger":"anchor","wordCount":$words}""")

        /** 0.1 秒 8kHz 单声道 16 位静音 WAV */
        val WAV: ByteArray = ByteBuffer.allocate(44 + 1600).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + 1600); put("WAVEfmt ".toByteArray())
            putInt(16); putShort(1); putShort(1); putInt(8000); putInt(16000); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(1600)
        }.array()
    }
}

@RunWith(RobolectricTestRunner::class)
class PlaybackServiceTest {
    private lateinit var server: MockWebServer
    private val backend = FakeLiveBackend()
    /**
     * Kept so tearDown can destroy the service that service() created.
     */
    private var controller: ServiceController<PlaybackService>? = null

    @Before fun setUp() {
        // Clears ExoPlayer's decoder lookup cache so results cached by one test do not carry into
        // the next.
        MediaCodecUtil.clearDecoderInfoCache()
        server = TestEnv.backend()
        // The dispatcher is installed before the address is stored, so every request is answered
        // by the fake backend.
        server.dispatcher = backend
        TestEnv.pointAt(server)
        TestEnv.signIn()
    }

    @After fun tearDown() {
        // Gates are released before the service is destroyed, so no server thread is still waiting
        // on a latch when shutdown runs.
        backend.gate.values.forEach { it.countDown() }
        controller?.destroy()
        server.shutdown()
        MediaCodecUtil.clearDecoderInfoCache()
    }

    private fun service(): PlaybackService =
        Robolectric.buildService(PlaybackService::class.java).create().also { controller = it }.get()

    /**
     * The callback writes into a one-element array, which stays null until startLive reports back.
     * Tests poll it with waitUntil.
     */
    private fun startLive(svc: PlaybackService, task: Task): Array<Result<Unit>?> {
        val out = arrayOfNulls<Result<Unit>>(1)
        svc.startLive(task) { out[0] = it }
        return out
    }

    private val t1 = Task("t1", "店铺A")

    @Test fun startLive_playsEachLineAndReportsIt() {
        // The state event seeds the counters: 100 words and 5 plays. p1 plays valid WAV, and p2
        // points at bytes that are not audio.
        backend.sse["t1"] = FakeLiveBackend.event("state", """{"playedWords":100,"playCount":5,"anchorIndex":1,"anchorTotal":3}""") +
            FakeLiveBackend.play("p1") + FakeLiveBackend.play("p2", media = "junk.wav")
        val svc = service()
        val seen = mutableListOf<PlaybackService.PlayerState>()
        svc.setStateListener { seen.add(it) }
        val res = startLive(svc, t1)
        TestEnv.waitUntil(15000) { backend.bodies("/api/tasks/t1/played?device=phone").size == 2 }

        assertTrue(res[0]!!.isSuccess)
        val paths = backend.paths()
        // The device's current live is checked before the start request is sent.
        assertTrue(paths.indexOf("/api/device/live") < paths.indexOf("/api/tasks/t1/start"))
        assertTrue("/api/tasks/t1/stream?device=phone" in paths)
        val played = backend.bodies("/api/tasks/t1/played?device=phone").map { JSONObject(it) }
        assertEquals("p1", played[0].getString("playId"))
        // p1 is reported without a failed flag, and the undecodable p2 is reported with
        // failed=true.
        assertFalse(played[0].optBoolean("failed"))
        assertEquals("p2", played[1].getString("playId"))
        assertTrue(played[1].getBoolean("failed"))
        val s = svc.currentState()
        assertTrue(s.running)
        // 100 words from the state event plus p1's default wordCount of 4 gives 104. The failed p2
        // adds nothing, and playCount goes from 5 to 6.
        assertEquals(104, s.playedWords)   // 服务端计数 + 本机播完的一条
        assertEquals(6, s.playCount)
        assertEquals("1/3", "${s.anchorIndex}/${s.anchorTotal}")
        assertTrue(s.lastError.startsWith("播放失败"))
        assertTrue(seen.any { it.starting && it.startTaskId == "t1" })
        assertEquals("t1", Api(TestEnv.app).lastTaskId)
        // The play URL comes from the backend's /play-url reply.
        assertEquals("http://pc.local/play/t1", svc.lastPlayUrl)
        val n = shadowOf(TestEnv.app.getSystemService(android.app.NotificationManager::class.java)).allNotifications.last()
        assertEquals("直播中", shadowOf(n).contentTitle)
    }

    @Test fun pauseQueuesTheNextLine_resumePlaysIt_speedIsSaved() {
        val svc = service()
        val res = startLive(svc, t1)
        TestEnv.waitUntil { res[0] != null }
        var paused: Result<Unit>? = null
        svc.pauseLive { paused = it }
        TestEnv.waitUntil { paused != null }
        assertTrue(svc.currentState().paused)
        assertTrue("/api/tasks/t1/pause" in backend.paths())

        // The resume is gated so a play event can arrive while resume is still in flight. The
        // service must keep treating itself as paused until the server answers.
        val gate = CountDownLatch(1)
        backend.gate["/api/tasks/t1/resume"] = gate
        var resumed: Result<Unit>? = null
        svc.resumeLive { resumed = it }
        TestEnv.waitUntil { "/api/tasks/t1/resume" in backend.paths() }
        // 服务端先推下一条，再答 /resume：到时还是暂停
        svc.handleEvent("play", JSONObject("""{"id":"q1","audioUrl":"/media/q1.wav","content":"等一下","wordCount":3,"speed":1.3}"""))
        // Two seconds of shadow time with no /played report shows the line was held back, not
        // played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(backend.bodies("/api/tasks/t1/played?device=phone").isEmpty())   // 暂停中不播
        gate.countDown()
        TestEnv.waitUntil(15000) { backend.bodies("/api/tasks/t1/played?device=phone").isNotEmpty() }
        assertTrue(resumed!!.isSuccess)
        assertFalse(svc.currentState().paused)
        assertEquals("q1", JSONObject(backend.bodies("/api/tasks/t1/played?device=phone")[0]).getString("playId"))
        // The speed carried by the line is applied to both the reported state and the ExoPlayer
        // playback parameters.
        assertEquals(1.3, svc.currentState().playSpeed, 0.0)   // 按台词带的语速播
        assertEquals(1.3f, svc.player.playbackParameters.speed)

        svc.setSpeed(1.5)
        // setSpeed is expected to send play_speed in a request to the task itself.
        TestEnv.waitUntil { backend.requests.any { it.first == "/api/tasks/t1" && it.second.contains("play_speed") } }
        assertEquals(1.5, svc.currentState().playSpeed, 0.0)

        // Paused state pushed by the server is applied directly in either direction, with no
        // request of the device's own.
        svc.handleEvent("state", JSONObject("""{"paused":true}"""))   // 别的客户端暂停了
        assertTrue(svc.currentState().paused)
        svc.handleEvent("state", JSONObject("""{"paused":false}"""))
        assertFalse(svc.currentState().paused)
    }

    @Test fun stop_endsTheLiveHere_andAGoneLiveCountsAsStopped() {
        // The server replies "task not running" with a 400 to stop. The stop must still count as a
        // success with no lastError, because the live is gone either way.
        backend.replies["/api/tasks/t1/stop"] = MockResponse().setResponseCode(400).setBody("""{"error":"任务未在运行"}""")
        val svc = service()
        val res = startLive(svc, t1)
        TestEnv.waitUntil { res[0] != null }
        var stopped: Result<Unit>? = null
        svc.stopLive { stopped = it }
        // Local state clears at once, before the server has answered.
        assertFalse(svc.currentState().running)   // 本机立刻收掉
        TestEnv.waitUntil { stopped != null }
        assertTrue(stopped!!.isSuccess)
        assertTrue("/api/tasks/t1/stop" in backend.paths())
        assertEquals("", svc.currentState().lastError)
    }

    @Test fun startIsRefusedWhileAnotherLivePlaysHere_butAnOldServerLiveIsStoppedFirst() {
        // The server reports t1 live on this device, and attachLive makes t1 the local live
        // without a start request.
        backend.deviceLive = """{"taskId":"t1","taskName":"店铺A"}"""
        val svc = service()
        svc.attachLive(t1)
        val refused = startLive(svc, Task("t2", "店铺B"))
        TestEnv.waitUntil { refused[0] != null }
        // The refusal names the task playing locally, and no start for t2 reaches the server.
        assertTrue(refused[0]!!.exceptionOrNull()!!.message!!.contains("本机正在播「店铺A」"))
        assertFalse("/api/tasks/t2/start" in backend.paths())
        assertFalse(svc.currentState().starting)
        assertEquals("t1", svc.currentState().taskId)

        svc.stopLive()
        TestEnv.waitUntil { "/api/tasks/t1/stop" in backend.paths() }
        // The recorded list is cleared so the index checks below only see the second attempt.
        backend.requests.clear()
        // deviceLive still reports t1, so before starting t2 the service must first send a stop
        // for t1.
        val res = startLive(svc, Task("t2", "店铺B"))   // 本机已停，服务端还挂着 t1：先停再开
        TestEnv.waitUntil { res[0] != null }
        assertTrue(res[0]!!.isSuccess)
        val paths = backend.paths()
        assertTrue(paths.indexOf("/api/tasks/t1/stop") in 0 until paths.indexOf("/api/tasks/t2/start"))
        assertEquals("t2", svc.currentState().taskId)
    }

    @Test fun watchdog_failsWhenTheServerNeverAnswersTheStart() {
        // The start request is never answered, so only the watchdog can end the wait.
        backend.hold.add("/api/tasks/t1/start")
        val svc = service()
        val res = startLive(svc, t1)
        TestEnv.waitUntil { "/api/tasks/t1/start" in backend.paths() }
        // Forty-six seconds of main-looper time is expected to pass the start watchdog. With
        // deviceLive still "{}", the start fails with a server-timeout message and clears both
        // starting and running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46))
        TestEnv.waitUntil { res[0] != null }
        assertTrue(res[0]!!.exceptionOrNull()!!.message!!.contains("服务器响应超时"))
        assertFalse(svc.currentState().starting)
        assertFalse(svc.currentState().running)
    }

    @Test fun watchdog_attachesWhenTheServerAlreadyRunsTheLive() {
        backend.hold.add("/api/tasks/t1/start")
        val svc = service()
        val res = startLive(svc, t1)
        TestEnv.waitUntil { "/api/tasks/t1/start" in backend.paths() }
        // Here the server reports t1 live before the watchdog fires, so the watchdog attaches to
        // that live, reports success, and opens the stream.
        backend.deviceLive = """{"taskId":"t1","taskName":"店铺A"}"""
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46))
        TestEnv.waitUntil { svc.currentState().running }
        assertTrue(res[0]!!.isSuccess)
        TestEnv.waitUntil { "/api/tasks/t1/stream?device=phone" in backend.paths() }
    }

    @Test fun lateAnswerOfAStoppedStartIsIgnored() {
        val gate = CountDownLatch(1)
        backend.gate["/api/tasks/t1/start"] = gate
        val svc = service()
        val res = startLive(svc, t1)
        TestEnv.waitUntil { "/api/tasks/t1/start" in backend.paths() }
        // The stop happens while the start reply is held at the gate. Once the reply is released
        // it must be ignored: the start fails, nothing runs, and no stream is opened.
        svc.stopLive()
        gate.countDown()
        TestEnv.waitUntil { res[0] != null }
        assertTrue(res[0]!!.isFailure)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(svc.currentState().running)
        assertFalse("/api/tasks/t1/stream?device=phone" in backend.paths())
    }

    @Test fun restartStopsThenStartsAgain_andCancelStartWithdrawsTheStart() {
        val svc = service()
        svc.attachLive(t1)
        val gate = CountDownLatch(1)
        backend.gate["/api/tasks/t1/stop"] = gate
        // The SSE generation is captured before the restart, so the handler below imitates the old
        // live's stream.
        val gen = svc.sseGen
        var restarted: Result<Unit>? = null
        svc.restartLive(Task("t2", "店铺B")) { restarted = it }
        TestEnv.waitUntil { "/api/tasks/t1/stop" in backend.paths() }
        // A stopped event from the old stream arrives while the stop request is still blocked, and
        // it must not abort the restart.
        ConnectSseHandler(gen, svc)("stopped", JSONObject("""{"reason":"已停播"}"""))   // 旧场的流先推来 stopped
        gate.countDown()
        TestEnv.waitUntil(8000) { restarted != null }
        assertTrue(restarted!!.isSuccess)
        val paths = backend.paths()
        assertTrue(paths.indexOf("/api/tasks/t1/stop") in 0 until paths.indexOf("/api/tasks/t2/start"))
        assertEquals("t2", svc.currentState().taskId)

        backend.hold.add("/api/tasks/t3/start")
        startLive(svc, Task("t3", "店铺C"))
        TestEnv.waitUntil { "/api/tasks/t3/start" in backend.paths() }
        // t3's start is held, so the service stays in starting until cancelStart.
        assertTrue(svc.currentState().starting)
        svc.cancelStart()
        assertFalse(svc.currentState().starting)
        // Cancelling clears starting at once and still withdraws the start with a stop request to
        // the server.
        TestEnv.waitUntil { "/api/tasks/t3/stop" in backend.paths() }
    }

    @Test fun brokenOrEndedStreamIsReconnected_andAServerStopEndsTheLiveHere() {
        // The first stream request gets a 500. Then each stream closes after its events, so the
        // client must reconnect every time.
        backend.streamFailures = 1
        backend.endStream += "t1" // 这条流发完就被服务端关掉
        backend.sse["t1"] = FakeLiveBackend.event("state", """{"playCount":7}""")
        val svc = service()
        startLive(svc, t1)
        TestEnv.waitUntil { svc.currentState().playCount == 7 }
        // The next reconnect delivers a server-side stopped event instead of the state event.
        backend.sse["t1"] = FakeLiveBackend.event("stopped", """{"reason":"已到设定的自动停播时长"}""")
        TestEnv.waitUntil { svc.currentState().lastError.contains("自动停播") }
        // There are three stream requests: the failed one, the one carrying playCount 7, and the
        // one carrying stopped.
        assertEquals(3, backend.paths().count { it == "/api/tasks/t1/stream?device=phone" })
        assertFalse(svc.currentState().running)
        // A stop that comes from the server ends the live locally without sending a stop back.
        assertFalse("/api/tasks/t1/stop" in backend.paths())
    }

    @Test fun reportIsRetriedUntilTheServerTakesIt() {
        // Two 500 replies to /played, then success, give three reports with the same playId.
        // playCount still counts the line once.
        backend.playedFailures = 2
        backend.sse["t1"] = FakeLiveBackend.play("p1")
        val svc = service()
        startLive(svc, t1)
        TestEnv.waitUntil(15000) { backend.bodies("/api/tasks/t1/played?device=phone").size == 3 }
        assertTrue(backend.bodies("/api/tasks/t1/played?device=phone").all { JSONObject(it).getString("playId") == "p1" })
        assertEquals(1, svc.currentState().playCount)
    }

    @Test fun lostSession_stopsTheLiveHere() {
        // A 401 on pause loses the session and should end the live on this device.
        backend.replies["/api/tasks/t1/pause"] = MockResponse().setResponseCode(401).setBody("{}")
        val svc = service()
        val res = startLive(svc, t1)
        TestEnv.waitUntil { res[0] != null }
        svc.pauseLive()
        TestEnv.waitUntil { !svc.currentState().running }
        assertFalse("/api/tasks/t1/stop" in backend.paths())   // 会话没了，不再向服务端发停播
    }

    @Test fun recreatedService_resumesTheSavedLive_andAutoAdoptAttaches() {
        // A saved lastTaskId and a server that reports t1 live on this device are set up before
        // the service is created, so onCreate is expected to reattach by itself and fetch the name
        // and the stream.
        Api(TestEnv.app).lastTaskId = "t1"
        backend.deviceLive = """{"taskId":"t1","taskName":"店铺A"}"""
        val svc = service()
        TestEnv.waitUntil { svc.currentState().running }
        assertEquals("店铺A", svc.currentState().taskName)
        TestEnv.waitUntil { "/api/tasks/t1/stream?device=phone" in backend.paths() }
        svc.stopLive()

        // autoAdopt attaches the given task without sending a start request.
        svc.autoAdopt("t9", "店铺t9")
        TestEnv.waitUntil { svc.currentState().running }
        assertEquals("t9", svc.currentState().taskId)
        assertTrue("/api/tasks/t9/start" !in backend.paths())
    }

    @Test fun overlay_startsTogglesAndStopsTheLastTask() {
        val svc = service()
        ShadowSettings.setCanDrawOverlays(false)
        // Without overlay permission showOverlay returns false and shows nothing.
        assertFalse(svc.showOverlay())
        ShadowSettings.setCanDrawOverlays(true)
        val first = startLive(svc, t1)
        TestEnv.waitUntil { first[0] != null }
        assertTrue(svc.showOverlay())   // 在播时打开，不拉浮窗任务
        val b = FloatWindowBinding.bind(svc.fStop!!.rootView)
        svc.handleEvent("stopped", JSONObject("{}"))
        // A stopped event clears floatTask and switches the overlay to its start button.
        assertTrue(svc.floatTask == null && b.fStart.isShown)

        backend.sse["t1"] = FakeLiveBackend.event("danmaku", """{"type":"chat","user":{"nickname":"观众A"},"content":"多少钱"}""")
        // The start button reuses the last task. That makes a second /start for t1, counting the
        // first one from startLive, and the title comes from fetching the task.
        b.fStart.performClick()   // 点一下：拉上次的任务并开播
        TestEnv.waitUntil { svc.currentState().running && svc.fDanmakuLast!!.text.isNotEmpty() }
        assertEquals("店铺t1", b.fTitle.text.toString())
        assertEquals(2, backend.paths().count { it == "/api/tasks/t1/start" })
        // The chat event is shown as nickname and content, and the danmaku counter becomes 1.
        assertEquals("观众A：多少钱", svc.fDanmakuLast!!.text.toString())
        assertEquals("1", b.fStatDanmaku.text.toString())

        b.fToggle.performClick()
        TestEnv.waitUntil { svc.currentState().paused }
        svc.fDanmakuSwitch!!.performClick()
        TestEnv.waitUntil { svc.currentState().danmakuLinked }
        // The overlay's danmaku switch is expected to ask the server to connect danmaku for the
        // task.
        assertTrue("/api/tasks/t1/danmaku/connect" in backend.paths())

        svc.fStop!!.performClick()
        // Stopping from the overlay also removes it, which the test sees as fStop becoming null.
        TestEnv.waitUntil { svc.fStop == null }   // 停播后悬浮窗收起
        assertFalse(svc.currentState().running)
        assertTrue("/api/tasks/t1/stop" in backend.paths())
    }
}
