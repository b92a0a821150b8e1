/*
 * These tests cover the rules that several screens depend on: task-card states and their buttons,
 * version comparison, the update check and download, and a single return to login after the
 * session is lost. Each test gets its own Routes backend. main() points the app at it, signs in,
 * makes PlaybackService unbindable and only then builds MainActivity, because setup() already
 * sends requests. tearDown shuts the server and clears the static callbacks and services.
 */
package com.misafen.ui

import android.content.ComponentName
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.misafen.R
import com.misafen.TestEnv
import com.misafen.TestEnv.app
import com.misafen.TestEnv.waitUntil
import com.misafen.data.LiveState
import com.misafen.data.Task
import com.misafen.service.PlaybackService
import com.misafen.ui.Routes.Companion.json
import com.misafen.ui.Routes.Companion.started
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** 各 job 依赖的规则：任务卡片的状态与按钮、版本比较与更新下载的结果、会话失效只回一次登录页。 */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * JUnit creates a new instance for each test method, so every test has its own server and
     * route table.
     */
    private val b = Routes()

    @After fun tearDown() { b.server.shutdown(); Routes.reset() }

    /**
     * Configuration must come before setup(), which drives the activity to resumed; the session
     * test shows requests going out during that step.
     */
    private fun main(): MainActivity {
        TestEnv.pointAt(b.server); TestEnv.signIn()
        // Making PlaybackService unbindable means these screens run with no player connection.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, PlaybackService::class.java))
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }
    private fun s(id: Int) = app.getString(id)
    /**
     * This returns null when no toast has been shown yet.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    @Test fun taskCard_showsEachStateWithItsButton() {
        val clicks = mutableListOf<String>()
        val ad = TaskAdapter(onStart = { clicks += "start " + it.id }, onStop = { clicks += "stop " + it.id },
            onDetail = { clicks += "detail " + it.id })
        val tasks = listOf(
            Task("idle", "空闲"),
            Task("live", "在播", room_id = "88", live = LiveState(running = true)),
            Task("paused", "暂停", live = LiveState(running = true, paused = true)),
            Task("backend", "后台", status = "running"),
            Task("stale", "过期", status = "running", stale = true),
            Task("starting", "启动中"),
            Task("uncertain", "不确定"),
        )
        ad.submitList(tasks)
        ad.setStartUi(TaskAdapter.StartUi(true, "starting", "连接直播间", null))
        // "starting" is in both sets. The expected rows show that the StartUi stage wins for it,
        // while "uncertain" gets the unconfirmed texts.
        ad.setUncertain(setOf("starting", "uncertain"))
        val parent = FrameLayout(ContextThemeWrapper(app, R.style.Theme_MisaFen))
        // Each call inflates and binds a fresh holder, so every click below acts on a newly bound
        // view.
        fun card(i: Int) = ad.onCreateViewHolder(parent, 0).also { ad.onBindViewHolder(it, i) }.itemView
        fun texts(i: Int) = listOf(R.id.badgeStatus, R.id.btnStart, R.id.txtMeta).map { card(i).v<TextView>(it).text.toString() }
        val idle = listOf(s(R.string.idle), s(R.string.enter_room), s(R.string.no_room))
        // A stale task with status running shows exactly like an idle one. A running backend task
        // with no local live shows backend_live, and only the live task with room_id 88 gets a
        // room meta line.
        assertEquals(listOf(idle,
            listOf(s(R.string.live), s(R.string.stop), "房间 88"),
            listOf(s(R.string.paused), s(R.string.stop), s(R.string.no_room)),
            listOf(s(R.string.backend_live), s(R.string.stop), s(R.string.no_room)),
            idle,
            listOf(s(R.string.starting), s(R.string.cancel_start), "连接直播间"),
            listOf(s(R.string.start_unconfirmed_short), s(R.string.refresh), s(R.string.start_unconfirmed))),
            tasks.indices.map(::texts))

        // The idle card's button leads to detail, not start. The starting card still gives "start"
        // here because onCancelStart is not set yet.
        listOf(0, 1, 3, 5, 6).forEach { card(it).v<View>(R.id.btnStart).performClick() }
        ad.onCancelStart = { clicks += "cancel " + it.id }
        card(5).v<View>(R.id.btnStart).performClick()
        // This clicks the whole stale card, not its button, which is expected to open detail.
        card(4).performClick()
        assertEquals(listOf("detail idle", "stop live", "stop backend", "start starting", "start uncertain", "cancel starting", "detail stale"), clicks)
    }

    @Test fun updateVersions_compareByNumberedParts() {
        // Parts are compared as numbers, so 10 > 9 even though "1.10.0" sorts before "1.9.9" as
        // text. A leading "v" is ignored, and missing parts count as 0, which is why "v1.2" equals
        // "1.2.0".
        assertTrue(UpdateChecker.isNewer("1.10.0", "1.9.9"))
        assertTrue(UpdateChecker.isNewer("v2.0", "1.99.1"))
        assertEquals(0, UpdateChecker.compare("v1.2", "1.2.0"))
        assertFalse(UpdateChecker.isNewer("1.0.0", "1.0.0"))
        assertFalse(UpdateChecker.isNewer("0.9.12", "1.0"))
    }

    @Test fun updateCheck_reportsLatestOrFailure_andCancelledDownloadIsNoFailure() {
        b["GET /api/tasks"] = """{"tasks":[]}"""
        b["GET /api/app/latest"] = """{"name":"a.apk","version":"1.0.0","url":"/api/app/download"}"""
        val a = main()
        a.v<View>(R.id.btnUpdate).performClick()
        // The server's 1.0.0 is the same version that the me tab shows for the app, so the check
        // reports "latest" and the update dot stays hidden.
        waitUntil { toast() == a.getString(R.string.update_latest, "1.0.0") }
        assertEquals(View.GONE, a.v<View>(R.id.dotUpdate).visibility)

        b["GET /api/app/latest"] = """{"name":"a.apk","version":"2.0.0","url":"/api/app/download"}"""
        b.on("GET /api/app/download") { json("""{"notice":"没有安装包"}""", 404) }
        // With install permission reported as granted, the flow is expected to reach the dialog
        // whose positive button reads update_now.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        fun download() {
            a.v<View>(R.id.btnUpdate).performClick()
            waitUntil { ShadowDialog.getLatestDialog().let { it is AlertDialog && it.isShowing && it.getButton(AlertDialog.BUTTON_POSITIVE).text == s(R.string.update_now) } }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        download()
        // The 404 status is expected in the failure toast as "HTTP 404".
        waitUntil { toast() == a.getString(R.string.update_download_failed, "HTTP 404") }

        // 64 KiB at 1024 bytes per second takes about 64 s, which leaves time to cancel the
        // download while it is still running.
        b.on("GET /api/app/download") { MockResponse().setBody("x".repeat(64 * 1024)).throttleBody(1024, 1, TimeUnit.SECONDS) }
        download()
        // The second hit on the download route shows that this download has actually started
        // before it is cancelled.
        waitUntil { b.count("GET /api/app/download") == 2 }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // The real-time sleep lets the download thread notice the cancel and post its result
        // before the looper runs again.
        Thread.sleep(300); shadowOf(Looper.getMainLooper()).idle()
        assertEquals(s(R.string.update_checking), toast()) // 取消的下载不报失败
    }

    @Test fun sessionLost_fromSeveralRequests_returnsToLoginOnce() {
        b.on("GET /api/tasks") { json("""{"notice":"登录已失效"}""", 401) }
        // Both requests fail with 401, so session loss is reported twice.
        b.on("GET /api/app/latest") { json("""{"notice":"登录已失效"}""", 401) }
        val a = main()
        // Waiting for the latest request as well ensures both 401s have arrived before counting.
        waitUntil { a.isFinishing && b.count("GET /api/app/latest") == 1 }
        shadowOf(Looper.getMainLooper()).idle()
        // Two 401s must still start LoginActivity exactly once.
        assertEquals(1, started().count { it.component?.className == LoginActivity::class.java.name })
        assertEquals(null, com.misafen.data.Auth.onSessionLost)
    }
}
