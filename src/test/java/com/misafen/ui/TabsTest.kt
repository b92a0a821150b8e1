/*
 * These tests cover the voices tab and the me tab, entered through MainActivity's bottom
 * navigation. setUp serves two tasks that both use voice v1, and three voices: v1 and v2 from one
 * provider and v3 from edge. It also turns voice cloning on and signs in. main(tab, svc) makes
 * PlaybackService unbindable unless the test has already called bindPlayback. Helpers wait for
 * list rows and read texts, toasts and the idle main looper.
 */
package com.misafen.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.misafen.FakeKeyStore
import com.misafen.R
import com.misafen.TestEnv
import com.misafen.TestEnv.app
import com.misafen.TestEnv.waitUntil
import com.misafen.data.Api
import com.misafen.data.Auth
import com.misafen.data.TtsStatus
import com.misafen.data.Voice
import com.misafen.data.VoiceCache
import com.misafen.service.PlaybackService
import com.misafen.service.PlaybackService.PlayerState
import com.misafen.ui.Routes.Companion.bindPlayback
import com.misafen.ui.Routes.Companion.started
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** 音色 tab 与 我的 tab：JOBS.md 10-14，从 MainActivity 的底部导航进入。 */
@RunWith(RobolectricTestRunner::class)
class TabsTest {
    private val b = Routes()
    /**
     * v1 and v3 are ready and v2 is training. v3's speaker_id is what the edge tab shows as its
     * meta line.
     */
    private val voices = """{"voices":[{"id":"v1","name":"小美","provider":"aliyun","speaker_id":"sp-1","status":"ready"},
            {"id":"v2","name":"新声","provider":"aliyun","status":"training"},
            {"id":"v3","name":"晓晓","provider":"edge","speaker_id":"zh-CN-Xiaoxiao","status":"ready"}],"tts":{"provider":"aliyun"}}"""

    /**
     * Routes are set before pointAt and signIn, so the first requests find them.
     */
    @Before fun setUp() {
        b["GET /api/tasks"] = """{"tasks":[{"id":"t1","name":"一号","anchor_voice_id":"v1"},{"id":"t2","name":"二号","anchor_voice_id":"v1"}]}"""
        b["GET /api/voices"] = voices
        b["GET /api/voices/clone/status"] = """{"enabled":true}"""
        TestEnv.pointAt(b.server); TestEnv.signIn()
    }

    @After fun tearDown() { b.server.shutdown(); Routes.reset() }

    /**
     * Passing svc = true is only correct after bindPlayback; otherwise bindService is made to
     * fail.
     */
    private fun main(tab: Int, svc: Boolean = false): MainActivity {
        if (!svc) shadowOf(app).declareComponentUnbindable(ComponentName(app, PlaybackService::class.java))
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The index follows this list: 0 is live, 1 is voices and 2 is me.
        a.v<View>(listOf(R.id.navLive, R.id.navVoices, R.id.navMe)[tab]).performClick()
        return a
    }
    private fun text(v: View, id: Int) = v.v<TextView>(id).text.toString()
    /**
     * The wait covers the list not being laid out yet. Callers fetch the row again after each
     * change because holders get rebound.
     */
    private fun row(a: Activity, pos: Int): View {
        val list = a.v<RecyclerView>(R.id.listVoices)
        waitUntil { list.findViewHolderForAdapterPosition(pos) != null }
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun job10_voiceLibrary_cacheFirst_splitByProvider_useCounts_pollAndStatusCheck() {
        // The cache is seeded with one voice, v0, before the screen opens.
        VoiceCache.save(app, Api(app), Auth(app), listOf(Voice("v0", "缓存声", "aliyun")), TtsStatus("aliyun"))
        b["POST /api/voices/v2/refresh"] = """{"voice":{"id":"v2","provider":"aliyun","status":"training"}}"""
        // Failing the first fetch with a 500 leaves the cached list on screen.
        b.on("GET /api/voices") { Routes.json("""{"notice":"服务器忙"}""", 500) }
        val a = main(1)
        val list = a.v<RecyclerView>(R.id.listVoices)
        waitUntil { b.count("GET /api/voices") == 1 && text(row(a, 0), R.id.txtName) == "缓存声" } // 先出缓存
        b["GET /api/voices"] = voices
        a.v<View>(R.id.btnVoicesRefresh).performClick()
        // The default provider tab expects two rows, v1 and v2, while v3 from edge is left out.
        waitUntil { list.adapter!!.itemCount == 2 && text(row(a, 0), R.id.txtName) == "小美" }
        // Both tasks use v1, so it reads "in use" 2.
        waitUntil { text(row(a, 0), R.id.txtMeta) == a.getString(R.string.voice_in_use, 2) }
        b["GET /api/tasks"] = """{"tasks":[{"id":"t1","name":"一号","anchor_voice_id":"v1"}]}"""
        a.v<View>(R.id.btnVoicesRefresh).performClick() // 列表不变、计数变了：卡片也跟着变
        waitUntil { text(row(a, 0), R.id.txtMeta) == a.getString(R.string.voice_in_use, 1) }
        // v2 is the second row, still training.
        assertEquals(a.getString(R.string.voice_status_training), text(row(a, 1), R.id.txtStatus))
        waitUntil(20_000) { b.count("POST /api/voices/v2/refresh") >= 1 } // 训练中：5 秒轮询一次
        // The manual check is expected to toast the status that the refresh route returns.
        row(a, 1).v<View>(R.id.btnCheck).performClick()
        waitUntil { toast() == a.getString(R.string.voice_status_checked, a.getString(R.string.voice_status_training)) }

        // The edge tab expects one row, v3, with its speaker_id as meta, and the clone card
        // hidden.
        a.v<View>(R.id.tabEdge).performClick()
        waitUntil { list.adapter!!.itemCount == 1 && text(row(a, 0), R.id.txtName) == "晓晓" }
        assertEquals("zh-CN-Xiaoxiao", text(row(a, 0), R.id.txtMeta))
        assertEquals(View.GONE, a.v<View>(R.id.cardClone).visibility)
    }

    @Test fun job11_previewVoice_playsTheServerAudio_andStopsOnSecondTap() {
        // Every data source is given a 1000 ms duration and no preparation delay, so the shadow
        // player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        b["POST /api/tts/test"] = """{"ok":true,"audioUrl":"/media/v1.mp3"}"""
        val a = main(1)
        waitUntil { text(row(a, 0), R.id.txtName) == "小美" }
        row(a, 0).v<View>(R.id.btnPlay).performClick()
        // While the preview plays, the button label switches to the stop text.
        waitUntil { text(row(a, 0), R.id.btnPlay) == a.getString(R.string.voice_preview_stop) }
        assertEquals(a.getString(R.string.voice_preview_playing, "小美"), toast())
        // The request body must carry the tapped row's voice id.
        assertEquals("v1", JSONObject(b.bodies["POST /api/tts/test"]!!).getString("voice_id"))
        // A second tap stops playback and restores the label.
        row(a, 0).v<View>(R.id.btnPlay).performClick()
        waitUntil { text(row(a, 0), R.id.btnPlay) == a.getString(R.string.voice_preview) }
    }

    @Test fun job12_cloneVoice_refusesWithoutNameOrSample_thenSubmitsAPickedFile() {
        b["POST /api/voices/clone"] = """{"ok":true,"status":"training"}"""
        val a = main(1)
        a.v<View>(R.id.cardClone).performClick()
        assertEquals(View.VISIBLE, a.v<View>(R.id.boxCloneForm).visibility)
        a.v<View>(R.id.chipSexFemale).performClick()
        // The name is checked before the sample, so the first refusal is clone_no_name even though
        // no sample is picked either.
        a.v<View>(R.id.btnCloneSubmit).performClick()
        assertEquals(a.getString(R.string.clone_no_name), toast())
        a.v<EditText>(R.id.editCloneName).setText("我的声音")
        a.v<View>(R.id.btnCloneSubmit).performClick()
        assertEquals(a.getString(R.string.clone_no_sample), toast())

        // Three 0x01 bytes encode to "AQEB" in base64, so the prefix check below shows that the
        // file's bytes were sent from the start.
        val f = File(app.cacheDir, "sample.wav").apply { writeBytes(ByteArray(6000) { 1 }) }
        a.v<View>(R.id.btnPickFile).performClick()
        // This drains started-for-result intents until it finds the document picker; first()
        // throws if none was started.
        val pick = generateSequence { shadowOf(a).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_OPEN_DOCUMENT }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
        assertEquals(View.VISIBLE, a.v<View>(R.id.boxSample).visibility)
        a.v<View>(R.id.btnCloneSubmit).performClick()
        waitUntil { text(a.window.decorView, R.id.txtCloneMsg) == a.getString(R.string.clone_done_training) }
        val body = JSONObject(b.bodies["POST /api/voices/clone"]!!)
        // The female chip chosen earlier is expected to be sent as sex 2.
        assertEquals("我的声音" to 2, body.getString("name") to body.getInt("sex"))
        assertTrue(body.getString("sample").startsWith("data:audio/wav;base64,AQEB"))
        // A successful submit is expected to close the form.
        assertEquals(View.GONE, a.v<View>(R.id.boxCloneForm).visibility)
    }

    @Test fun job13_account_changesPasswordWithChecks_andLogoutStopsTheLiveFirst() {
        b["POST /api/auth/password"] = """{"ok":true}"""
        b["POST /api/auth/logout"] = """{"ok":true}"""
        val svc = bindPlayback()
        val a = main(2, svc = true)
        // The activity has to register its listener on the service before emitted states reach the
        // screen.
        waitUntil { svc.stateListener != null }
        // With a live running, logout must stop it, as checked at 435.
        svc.emit(PlayerState(running = true, taskId = "t1", taskName = "一号"))
        a.v<View>(R.id.cardAccount).performClick()
        val d = ShadowDialog.getLatestDialog()
        // "12345" has 5 characters and is rejected as too short; the next try uses 6.
        d.v<EditText>(R.id.editOld).setText("old-pass"); d.v<EditText>(R.id.editNew).setText("12345")
        d.v<View>(R.id.btnConfirm).performClick()
        assertEquals(a.getString(R.string.me_password_too_short), d.v<TextView>(R.id.txtError).text.toString())
        // "123456" passes the length check but differs from the repeat "654321", which gives the
        // mismatch error.
        d.v<EditText>(R.id.editNew).setText("123456"); d.v<EditText>(R.id.editAgain).setText("654321")
        d.v<View>(R.id.btnConfirm).performClick()
        assertEquals(a.getString(R.string.me_pass_mismatch), d.v<TextView>(R.id.txtError).text.toString())
        d.v<EditText>(R.id.editAgain).setText("123456")
        d.v<View>(R.id.btnConfirm).performClick()
        // The dialog dismisses only after the server answers ok.
        waitUntil { !d.isShowing }
        assertEquals("123456", JSONObject(b.bodies["POST /api/auth/password"]!!).getString("new_password"))
        assertEquals(a.getString(R.string.me_password_saved), text(a.window.decorView, R.id.txtAccountMsg))

        a.v<View>(R.id.cardAccount).performClick()
        // Logout goes through the account dialog and then a confirming AlertDialog.
        ShadowDialog.getLatestDialog().v<View>(R.id.btnLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(svc.currentState().running)
        waitUntil { a.isFinishing }
        // Exactly one logout request, a signed-out Auth and a started LoginActivity must all
        // follow.
        assertEquals(1, b.count("POST /api/auth/logout"))
        assertFalse(Auth(app).loggedIn)
        assertTrue(started().any { it.component?.className == LoginActivity::class.java.name })
    }

    @Test fun job13_passwordChangeEndingAfterTheScreenIsRecreated_stillUpdatesTheRememberedPassword() {
        // The fake key store is needed for rememberCredentials in the host.
        FakeKeyStore.install()
        Auth(app).rememberCredentials("alice", "old-pass", true, false)
        val reply = CountDownLatch(1)
        // This handler blocks the server thread on the latch for up to 10 s, holding the reply
        // back until after recreate.
        b.on("POST /api/auth/password") { reply.await(10, TimeUnit.SECONDS); Routes.json("""{"ok":true}""") }
        shadowOf(app).declareComponentUnbindable(ComponentName(app, PlaybackService::class.java))
        // The controller is kept so the activity can be recreated partway through the password
        // change.
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        c.get().v<View>(R.id.navMe).performClick()
        c.get().v<View>(R.id.cardAccount).performClick()
        val d = ShadowDialog.getLatestDialog()
        listOf(R.id.editOld to "old-pass", R.id.editNew to "123456", R.id.editAgain to "123456").forEach { (id, s) -> d.v<EditText>(id).setText(s) }
        d.v<View>(R.id.btnConfirm).performClick()
        // Count 1 means the request has arrived and is now blocked in the handler.
        waitUntil { b.count("POST /api/auth/password") == 1 }
        c.recreate() // 转屏：旧页面和它的"我的"页都没了，回包才到
        reply.countDown()
        // The remembered password must still change even though the screen that sent the request
        // is gone.
        waitUntil { Auth(app).savedPass == "123456" }
    }

    @Test fun job14_me_statsCreditsVersionDevice_webAndServerAndStopLocal() {
        // This builds seven logs with deltas from -1 to -7.
        val logs = (1..7).joinToString(",") { """{"kind":"live_minute","delta":-$it,"created_at":1700000000000}""" }
        b["GET /api/credits/me"] = """{"credits":1200,"freeVoiceAvailable":false,"rules":{"cloneVoiceCost":50},"logs":[$logs]}"""
        b["POST /api/tasks/t1/stop"] = """{"ok":true}"""
        val svc = bindPlayback()
        val a = main(2, svc = true)
        val me = a.window.decorView
        assertEquals(listOf("alice", a.getString(R.string.me_role_user), a.getString(R.string.me_version, "1.0.0")),
            listOf(R.id.txtAccount, R.id.txtAccountHint, R.id.txtVersion).map { text(me, it) })
        // The device line shows only the first 8 characters of clientId.
        assertEquals(Api(app).clientId.take(8), text(me, R.id.txtDevice))
        // The expected 2 and 3 equal the numbers of tasks and voices that setUp serves; connected
        // holds because a service was bound.
        waitUntil { text(me, R.id.txtStats) == a.getString(R.string.me_stats, 2, 3, a.getString(R.string.me_connected)) }
        // A balance of 1200 is expected with a grouping separator, as "1,200".
        waitUntil { text(me, R.id.txtCredits) == "1,200" }
        assertEquals(a.getString(R.string.me_credits_clone_cost, 50), text(me, R.id.txtCreditsHint))
        assertEquals(6, a.v<android.view.ViewGroup>(R.id.boxCreditLogs).childCount) // 最近 5 条 + "还有 2 条"

        // Draining earlier intents first lets single() below see only the web intent.
        started()
        a.v<View>(R.id.btnOpenWeb).performClick()
        assertEquals(Api(app).baseUrl, started().single().dataString) // 网页开的是设置里的服务器

        // A running local live is what makes the stop-local button visible.
        svc.emit(PlayerState(running = true, taskId = "t1", taskName = "一号"))
        assertEquals(View.VISIBLE, a.v<View>(R.id.btnStopLocal).visibility)
        a.v<View>(R.id.btnStopLocal).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(svc.currentState().running)

        // The set-server button is expected to show the scroll root with the server panel.
        a.v<View>(R.id.btnSetServer).performClick()
        assertEquals(View.VISIBLE, a.v<View>(R.id.rootScroll).visibility)
        assertEquals(View.VISIBLE, a.v<View>(R.id.serverPanel).visibility)

        TestEnv.signIn(role = "admin") // 管理员：积分显示无限，不去拉积分
        // The count is taken before the admin screen opens; since it is unchanged afterwards, no
        // credits request was made.
        val n = b.count("GET /api/credits/me")
        val admin = main(2)
        assertEquals("∞", text(admin.window.decorView, R.id.txtCredits))
        assertEquals(n, b.count("GET /api/credits/me"))
    }
}
