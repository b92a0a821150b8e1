/*
 * Robolectric tests that drive TaskActivity against a MockWebServer served by the in-memory
 * Backend, with a real PlaybackService bound through the shadow application so tests can read its
 * state directly. Backend records every request as a "METHOD path" key plus body, so tests assert
 * which calls were sent, in what order and with which fields. Each test opens the screen through
 * open(), which waits until the form and voice list have loaded, then clicks binding views and
 * polls with TestEnv.waitUntil for asynchronous results. Dialog buttons go through confirm(),
 * which idles the main looper so their callbacks run before the next assertion.
 */
package com.misafen.ui

import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.misafen.R
import com.misafen.TestEnv
import com.misafen.data.Task
import com.misafen.service.PlaybackService
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** 假后端：任务 t1 可读可改，其余接口按“方法 路径”应答；记下每个请求。 */
private class Backend : Dispatcher() {
    /**
     * Shared task record: GET returns it and PUT merges into it, so a reload after saving sees the
     * saved fields; access is wrapped in synchronized(task) because the server thread and the test
     * thread both touch it.
     */
    val task = JSONObject("""{"id":"t1","name":"早场","live_room_url":"https://live.example/r/12345","room_id":"12345",
        "welcome_period":20,"welcome_speech":"欢迎","play_speed":1.2,"play_mode":"assist","anchor_voice_id":"v1",
        "rewrite_each_round":1}""")
    /**
     * dispatch runs on MockWebServer threads while the test thread reads, hence a copy-on-write
     * list.
     */
    val requests = CopyOnWriteArrayList<Pair<String, String>>()
    /**
     * Volatile so a response swapped in by the test thread is seen by the server thread on the
     * next probe.
     */
    @Volatile var probe = json("""{"ok":true,"webRid":"777","roomId":"12345"}""")

    /**
     * Bodies come back in arrival order, so index 0 is the first matching request.
     */
    fun bodies(key: String) = requests.filter { it.first == key }.map { it.second }
    fun keys() = requests.map { it.first }

    override fun dispatch(request: RecordedRequest): MockResponse {
        // request.path keeps the query string, which is why the stream endpoint is matched by the
        // "/stream?" substring instead of an exact key.
        val key = "${request.method} ${request.path}"
        val body = request.body.readUtf8()
        requests.add(key to body)
        // Any "/stream?" request gets an event-stream body with one state event (playedWords 7)
        // and one chat danmaku from 观众A; every unlisted key gets {"ok":true}.
        return when (key) {
            "GET /api/tasks/t1" -> json(synchronized(task) { """{"ok":true,"task":$task}""" })
            "PUT /api/tasks/t1" -> { val b = JSONObject(body); synchronized(task) { b.keys().forEach { task.put(it, b.get(it)) } }; json("{}") }
            "GET /api/tasks/t1/scripts" -> json("""{"scripts":[{"id":"s1","script_type":"anchor","content":"开场"}]}""")
            "GET /api/tasks/t1/keywords" -> json("""{"keywords":[]}""")
            "GET /api/voices" -> json("""{"voices":[{"id":"v1","name":"阿青","provider":"edge"},{"id":"v2","name":"小美","provider":"aliyun"}]}""")
            "POST /api/danmaku/probe" -> probe
            "GET /api/tasks/t1/play-url" -> json("""{"playUrl":"http://pc.local/play/t1"}""")
            else -> if ("/stream?" in key) MockResponse().setHeader("Content-Type", "text/event-stream")
                .setBody("event: state\ndata: {\"playedWords\":7,\"playCount\":1}\n\n" +
                    "event: danmaku\ndata: {\"type\":\"chat\",\"nickname\":\"观众A\",\"content\":\"多少钱\"}\n\n") else json("""{"ok":true}""")
        }
    }

    companion object {
        /**
         * Status defaults to 200; the probe test passes 403 to get the forbidden path.
         */
        fun json(s: String, code: Int = 200) = MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(s)
    }
}

@RunWith(RobolectricTestRunner::class)
class TaskActivityTest {
    private lateinit var server: MockWebServer
    private val backend = Backend()
    private lateinit var svc: PlaybackService
    private lateinit var svcController: ServiceController<PlaybackService>

    @Before fun setUp() {
        server = TestEnv.backend()
        // The dispatcher is installed before the app is pointed at the server and signed in, so
        // requests from then on reach Backend.
        server.dispatcher = backend
        TestEnv.pointAt(server)
        TestEnv.signIn()
        // 真的播放服务，bindService 交给它的 binder
        svcController = Robolectric.buildService(PlaybackService::class.java).create()
        svc = svcController.get()
        // bindService calls for PlaybackService from the app receive svc's own binder, so the
        // activity and the test share one service instance.
        shadowOf(TestEnv.app).setComponentNameAndServiceForBindService(
            ComponentName(TestEnv.app, PlaybackService::class.java), svc.onBind(null))
    }

    @After fun tearDown() {
        // Service is destroyed before the server goes down.
        svcController.destroy()
        server.shutdown()
    }

    /** 和主页一样带 taskId、taskName 打开，等表单填好、音色清单到了 */
    private fun open(): TaskActivity {
        val intent = Intent(TestEnv.app, TaskActivity::class.java).putExtra("taskId", "t1").putExtra("taskName", "早场")
        val a = Robolectric.buildActivity(TaskActivity::class.java, intent).setup().get()
        // "阿青" is voice v1, matching the task's anchor_voice_id v1, so this waits for both the
        // task and the voices responses to be applied.
        TestEnv.waitUntil { a.b.editName.text.toString() == "早场" && a.b.txtVoice.text.toString() == "阿青" }
        return a
    }

    /**
     * INVISIBLE and GONE both count as hidden.
     */
    private fun gone(v: View) = v.visibility != View.VISIBLE
    /**
     * Parses the a-th PUT body; throws if fewer PUTs were recorded.
     */
    private fun sent(a: Int = 0) = JSONObject(backend.bodies("PUT /api/tasks/t1")[a])
    private fun JSONObject.keyNames() = keys().asSequence().toSet()
    /**
     * Casts the newest dialog to AlertDialog, so it only works when that dialog is one.
     */
    private fun confirm(which: Int = DialogInterface.BUTTON_POSITIVE) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()   // 对话框按键的回调经主线程派发
    }

    /**
     * Checks the field mapping: like_period missing leaves swLike off and its period field
     * disabled, rewrite_each_round 1 turns swRewrite on, play_speed 1.2 reads "1.2×", play_mode
     * assist selects segModeAssist.
     */
    @Test fun loadFillsTheForm_andSaveSendsOnlyTheChangedFields() {
        val a = open()
        with(a.b) {
            assertEquals("https://live.example/r/12345", editRoomUrl.text.toString())
            assertEquals(a.getString(R.string.room_id_format, "12345"), txtRoomId.text.toString())
            assertTrue(swWelcome.isChecked); assertEquals("20", editWelcomePeriod.text.toString())
            assertFalse(swLike.isChecked); assertFalse(editLikePeriod.isEnabled)
            assertTrue(swRewrite.isChecked)
            assertEquals("1.2×", txtSpeedValue.text.toString())
            assertTrue(segModeAssist.isSelected)
            assertEquals(a.getString(R.string.f_voice_same), txtVoiceAssistant.text.toString())
            assertEquals(a.getString(R.string.summary_interact, a.getString(R.string.speech_welcome)), txtSummaryInteract.text.toString())
            TestEnv.waitUntil { txtSummaryScripts.text.toString() == a.getString(R.string.summary_scripts, 1) }
            assertTrue(gone(barSave) && gone(txtDirty))

            editName.setText("晚场")
            swLike.isChecked = true
            editLikePeriod.setText("30")
            editTimeSpeech.setText("  ")   // 只有空白 = 还是空，不算改动
            // Any real change shows the save bar and dirty marker together.
            assertFalse(gone(barSave) || gone(txtDirty))
            btnSave.performClick()
            TestEnv.waitUntil { txtTitle.text.toString() == "晚场" }   // 存好后重新加载
            assertTrue(gone(barSave))
            // Exact key set: turning swLike on travels only as like_period, and the untouched
            // fields are not resent.
            assertEquals(setOf("name", "like_period"), sent().keyNames())
            assertEquals("晚场", sent().getString("name"))
            assertEquals(30, sent().getInt("like_period"))
            // The reload returns the merged like_period 30, so the switch stays on.
            assertTrue(swLike.isChecked)
        }
    }

    @Test fun discardRestores_leavingAsksFirst_emptyNameIsRefused() {
        val a = open()
        with(a.b) {
            editProduct.setText("新介绍")
            editProduct.setText("")          // 改回原值：不再算改动
            assertTrue(gone(barSave))
            // The test expects progress 10 to read "1.5×", a change that makes the form dirty.
            seekSpeed.progress = 10
            assertEquals("1.5×", txtSpeedValue.text.toString())
            // With unsaved changes, back opens a dialog instead of finishing; the negative button
            // keeps the page open.
            a.onBackPressedDispatcher.onBackPressed()
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            assertFalse(a.isFinishing)
            confirm(DialogInterface.BUTTON_NEGATIVE)

            btnDiscard.performClick()
            confirm()
            // Confirmed discard puts speed back to the loaded 1.2× and hides the bar.
            assertEquals("1.2×", txtSpeedValue.text.toString())
            assertTrue(gone(barSave))

            editName.setText("")
            btnSave.performClick()
            // Checked right after the click without waiting; no PUT may reach the server.
            assertEquals(a.getString(R.string.new_room_need_name), ShadowToast.getTextOfLatestToast())
            assertTrue(backend.bodies("PUT /api/tasks/t1").isEmpty())

            // The emptied name still counts as a change, so back asks again and the positive
            // button finishes.
            a.onBackPressedDispatcher.onBackPressed()
            confirm()
            assertTrue(a.isFinishing)
        }
    }

    @Test fun probeChecksTheTypedLink_okAndRefused() {
        val a = open()
        with(a.b) {
            editRoomUrl.setText("")
            btnProbe.performClick()
            // Empty URL only sets a hint; the later single() proves this click sent no probe
            // request.
            assertEquals(a.getString(R.string.probe_need_url), txtProbeHint.text.toString())

            editRoomUrl.setText("https://live.example/r/777")
            btnProbe.performClick()
            TestEnv.waitUntil { txtProbeHint.text.toString() == a.getString(R.string.probe_ok) }
            // The probe replies webRid 777 and roomId 12345, and the screen shows 777, so the
            // displayed room id comes from webRid.
            assertEquals(a.getString(R.string.room_id_format, "777"), txtRoomId.text.toString())
            val body = JSONObject(backend.bodies("POST /api/danmaku/probe").single())
            assertEquals("https://live.example/r/777" to "t1", body.getString("live_room_url") to body.getString("task_id"))

            // ok:false puts the server's error text into probe_failed; a 403 uses the separate
            // forbidden message instead.
            backend.probe = Backend.json("""{"ok":false,"error":"链接里没有房间号"}""")
            btnProbe.performClick()
            TestEnv.waitUntil { txtProbeHint.text.toString() == a.getString(R.string.probe_failed, "链接里没有房间号") }
            backend.probe = Backend.json("""{"error":"forbidden"}""", 403)
            btnProbe.performClick()
            TestEnv.waitUntil { txtProbeHint.text.toString() == a.getString(R.string.probe_failed_forbidden) }
            // The button is enabled again after the failed probes.
            assertTrue(btnProbe.isEnabled)
        }
    }

    @Test fun pickingAVoiceChangesTheSavedVoice() {
        val a = open()
        a.b.txtVoice.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // Tapping a row closes the sheet and shows the picked name.
        row(sheet, "小美").performClick()
        assertFalse(sheet.isShowing)
        assertEquals("小美", a.b.txtVoice.text.toString())
        a.b.btnSave.performClick()
        TestEnv.waitUntil { backend.bodies("PUT /api/tasks/t1").isNotEmpty() }
        // The whole body is compared as a string: only anchor_voice_id, now v2.
        assertEquals("""{"anchor_voice_id":"v2"}""", sent().toString())
    }

    /** 选择器里写着 [name] 的那一行（可点的那一层） */
    private fun row(d: Dialog, name: String): View {
        // Depth-first search for the first TextView whose text equals name.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == name) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v = find(d.window!!.decorView)!!
        // The label itself may not be clickable, so climb to the nearest ancestor with a click
        // listener.
        while (!v.hasOnClickListeners()) v = v.parent as View
        return v
    }

    @Test fun startPauseAndStopFromTheLiveTab() {
        val a = open()
        with(a.b) {
            // Idle state shows only start; pause and stop stay hidden.
            assertFalse(gone(btnLiveStart)); assertTrue(gone(btnLivePause) && gone(btnLiveStop))
            btnLiveStart.performClick()
            // Waits for the bound service to report running as well as the UI switching to live.
            TestEnv.waitUntil { svc.currentState().running && !gone(btnLivePause) && !gone(cardLiveHint) }
            assertEquals("t1", svc.currentState().taskId)
            assertEquals(a.getString(R.string.live), badgeStatus.text.toString())
            assertTrue(gone(btnLiveStart) && gone(badgeStart))
            TestEnv.waitUntil { txtWords.text.toString() == "7" && "观众A：多少钱" in txtFeed.text }   // 流里的计数和弹幕到了直播页
            assertTrue(gone(txtFeedEmpty))

            btnLivePause.performClick()
            // Pausing posts /pause, relabels the button to resume and enables it again once done.
            TestEnv.waitUntil { btnLivePause.text.toString() == a.getString(R.string.resume) && btnLivePause.isEnabled }
            assertTrue("POST /api/tasks/t1/pause" in backend.keys())

            btnLiveStop.performClick()
            // Stopping must clear internalStopping and bring the start button back.
            TestEnv.waitUntil { !a.internalStopping && !gone(btnLiveStart) }
            assertTrue("POST /api/tasks/t1/stop" in backend.keys())
            assertFalse(svc.currentState().running)
            assertTrue(gone(btnLivePause) && gone(cardLiveHint))
        }
    }

    @Test fun anotherLiveOnThisPhone_startAsksThenRestartsHere() {
        // Another task, t2, is already running on the bound service before the screen opens.
        svc.startLive(Task("t2", "午场"))
        TestEnv.waitUntil { svc.currentState().running }
        val a = open()
        a.b.btnLiveStart.performClick()
        confirm()
        TestEnv.waitUntil { svc.currentState().running && svc.currentState().taskId == "t1" && !gone(a.b.btnLivePause) }
        val k = backend.keys()
        // indexOf gives -1 when missing, which falls outside the range, so this proves both calls
        // happened and that t2 was stopped before t1 started.
        assertTrue(k.indexOf("POST /api/tasks/t2/stop") in 0 until k.indexOf("POST /api/tasks/t1/start"))
    }

    @Test fun liveOnlyOnTheServer_offersJoinAndStopsTheServerSide() {
        // A task marked running with a live block for t1, while the local service is idle.
        backend.task.put("status", "running").put("live", JSONObject("""{"taskId":"t1","running":true}"""))
        val a = open()
        TestEnv.waitUntil { a.b.btnLiveStart.text.toString() == a.getString(R.string.join_here) }
        assertEquals(a.getString(R.string.backend_live), a.b.badgeStatus.text.toString())
        // Reset before stopping so the reload after stop shows the task idle.
        synchronized(backend.task) { backend.task.put("status", "idle").remove("live") }
        a.b.btnLiveStop.performClick()
        TestEnv.waitUntil { !a.internalStopping && gone(a.b.btnLiveStop) }
        assertTrue("POST /api/tasks/t1/stop" in backend.keys())
        // Only the server side was live; the local service never ran.
        assertFalse(svc.currentState().running)
    }
}
