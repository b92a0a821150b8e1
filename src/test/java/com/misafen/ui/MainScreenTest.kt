/*
 * Robolectric UI tests that open LoginActivity and MainActivity the way a user would, against a
 * Routes backend whose replies are keyed by "METHOD path" and whose request counts and bodies the
 * tests read. PlaybackService is either bound through bindPlayback, so a test can push PlayerState
 * values with emit, or declared unbindable before MainActivity starts. Each test fills its routes,
 * stores the address and session, launches the screen, clicks views, then waits for text,
 * visibility, toasts, dialogs or started intents. tearDown shuts the server down and resets
 * Routes' shared state.
 */
package com.misafen.ui

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.text.method.HideReturnsTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.misafen.FakeKeyStore
import com.misafen.R
import com.misafen.TestEnv
import com.misafen.TestEnv.app
import com.misafen.TestEnv.waitUntil
import com.misafen.data.Api
import com.misafen.data.Auth
import com.misafen.service.PlaybackService.PlayerState
import com.misafen.ui.Routes.Companion.bindPlayback
import com.misafen.service.PlaybackService
import com.misafen.ui.Routes.Companion.json
import com.misafen.ui.Routes.Companion.started
import java.io.File
import okhttp3.mockwebserver.MockResponse
import org.json.JSONObject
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

/** 登录页与主页直播 tab：JOBS.md 1-9，按用户的走法从 MainActivity / LoginActivity 进入。 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val b = Routes()
    /**
     * t1 is idle with a room id and becomes card 0. t3 is running on the server and becomes card
     * 1.
     */
    private val tasks = """{"tasks":[{"id":"t1","name":"一号","status":"idle","room_id":"123"},
        {"id":"t3","name":"三号","status":"running"}]}"""

    @After fun tearDown() { b.server.shutdown(); Routes.reset() }

    /**
     * Set by play(). main() declares the service unbindable only when no test has bound it, so
     * MainActivity's bind attempt is refused.
     */
    private var bound = false
    private fun play() = bindPlayback().also { bound = true }
    private fun main(): MainActivity {
        if (!bound) shadowOf(app).declareComponentUnbindable(ComponentName(app, PlaybackService::class.java))
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }
    private fun text(a: MainActivity, id: Int) = a.v<TextView>(id).text.toString()
    /**
     * Waits until the RecyclerView has laid out the view holder for that adapter position.
     */
    private fun card(a: MainActivity, pos: Int): View {
        val list = a.v<RecyclerView>(R.id.listTasks)
        waitUntil { list.findViewHolderForAdapterPosition(pos) != null }
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }
    /**
     * Returns the first recorded intent that targets the given activity class, or null if there is
     * none.
     */
    private fun opened(cls: Class<*>, list: List<Intent> = started()) = list.firstOrNull { it.component?.className == cls.name }
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * The login route accepts only the password "secret" and otherwise answers 401 with an error
     * field. The empty-form click sends nothing. Login is then posted for the wrong password, the
     * right one, and the automatic retry on the next launch, which makes the count of 3 at the
     * end.
     */
    @Test fun job1_signIn_refusesEmptyAndWrongPassword_thenRemembersAndLogsInByItself() {
        b.on("POST /api/auth/login") { body ->
            if (JSONObject(body).getString("password") == "secret") json("""{"ok":true,"token":"t1","user":{"username":"alice","role":"user"}}""")
            else json("""{"ok":false,"error":"密码错误"}""", 401)
        }
        TestEnv.pointAt(b.server); FakeKeyStore.install()
        assertTrue(main().isFinishing) // 未登录：主页直接转登录页
        assertTrue(opened(LoginActivity::class.java) != null)

        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val err = a.v<TextView>(R.id.txtLoginError)
        val pass = a.v<EditText>(R.id.editPass)
        a.v<View>(R.id.btnLogin).performClick()
        assertEquals(a.getString(R.string.login_need_both), err.text.toString())
        a.v<EditText>(R.id.editUser).setText("alice"); pass.setText("bad")
        a.v<View>(R.id.btnLogin).performClick()
        // The error shown comes from the server's reply, not from a local string.
        waitUntil { err.text.toString() == "密码错误" }
        a.v<View>(R.id.btnPassEye).performClick()
        // The eye button switches the field to show its text.
        assertTrue(pass.transformationMethod is HideReturnsTransformationMethod)

        pass.setText("secret"); a.v<CheckBox>(R.id.checkAuto).isChecked = true
        a.v<View>(R.id.btnLogin).performClick()
        waitUntil { a.isFinishing }
        assertEquals("t1", Auth(app).token)
        assertEquals(b.server.url("/").toString().trimEnd('/'), Api(app).baseUrl) // 登录后保留这个地址
        assertTrue(opened(MainActivity::class.java) != null)

        // FakeKeyStore is installed earlier in this test, and no preferences value may contain the
        // password text.
        assertFalse(app.getSharedPreferences("misafen", 0).all.values.any { "secret" in it.toString() }) // 密码不以明文存

        // Only the session is cleared, so the remembered form and the auto-login choice remain for
        // the next launch.
        Auth(app).clear() // 下次打开：回填表单并自己登录
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("alice" to "secret", again.v<EditText>(R.id.editUser).text.toString() to again.v<EditText>(R.id.editPass).text.toString())
        waitUntil { again.isFinishing }
        assertEquals(3, b.count("POST /api/auth/login"))
    }

    @Test fun job2_sessionLost_returnsToLoginWithExpiredMessage_andStopsTheLive() {
        // Any task-list request is refused with 401.
        b.on("GET /api/tasks") { json("""{"notice":"登录已失效"}""", 401) }
        TestEnv.pointAt(b.server); TestEnv.signIn()
        val svc = play()
        // The bound service is marked as running a live, so the test can check that losing the
        // session stops it.
        svc.emit(PlayerState(running = true, taskId = "t1", taskName = "一号"))
        val a = main()
        waitUntil { a.isFinishing }
        // Losing the session closes the main screen, shows the expired-session toast, signs out
        // and opens the login screen.
        assertEquals(a.getString(R.string.login_session_expired), toast())
        assertFalse(Auth(app).loggedIn)
        assertTrue(opened(LoginActivity::class.java) != null)
        waitUntil { !svc.currentState().running }
    }

    /**
     * There is no pointAt here, so no server address is stored when the activity starts.
     */
    @Test fun job3_serverCard_opensWithoutAddressOrOnFailure_thenSaves() {
        b["GET /api/tasks"] = tasks
        TestEnv.signIn()
        val a = main()
        val panel = a.v<View>(R.id.serverPanel)
        a.v<View>(R.id.btnRefresh).performClick()
        assertEquals(View.VISIBLE, panel.visibility) // 没填地址：刷新时自己展开
        assertEquals(a.getString(R.string.server_empty), text(a, R.id.txtConn))
        val edit = a.v<EditText>(R.id.editServer)
        // An ftp address is rejected with the same empty-server toast.
        edit.setText("ftp://x"); a.v<View>(R.id.btnSave).performClick()
        assertEquals(a.getString(R.string.server_empty), toast())

        // The address of a server that is already shut down produces a connection failure and
        // leaves the panel open.
        val dead = TestEnv.backend().apply { shutdown() }
        edit.setText(dead.url("/").toString()); a.v<View>(R.id.btnSave).performClick()
        waitUntil { text(a, R.id.txtConn).startsWith("连接失败") }
        assertEquals(View.VISIBLE, panel.visibility)

        val url = b.server.url("/").toString().trimEnd('/')
        edit.setText(url); a.v<View>(R.id.btnSave).performClick()
        // A working address closes the panel and shows the connected state followed by the URL.
        waitUntil { panel.visibility == View.GONE }
        assertEquals(a.getString(R.string.server_connected) + " · " + url, text(a, R.id.txtServerState))
        a.v<View>(R.id.btnTest).performClick()
        waitUntil { toast() == "连接正常" }
    }

    @Test fun job4_taskList_countsCardsAndEmptyState_onRefresh() {
        b["GET /api/tasks"] = tasks
        TestEnv.pointAt(b.server); TestEnv.signIn()
        val svc = play()
        val a = main()
        // The count text shows the number of cards in the loaded list.
        waitUntil { text(a, R.id.txtTasksCount) == "共 2 个" }
        // An idle task with a room offers entering the room. A task running on the server shows
        // the backend-live badge.
        assertEquals(a.getString(R.string.enter_room), card(a, 0).v<TextView>(R.id.btnStart).text.toString())
        assertEquals(a.getString(R.string.backend_live), card(a, 1).v<TextView>(R.id.badgeStatus).text.toString())
        // 起播收起时没开成也没报错（看门狗超时）：卡片标"待确认"，直到刷新
        waitUntil { svc.stateListener != null }
        svc.emit(PlayerState(starting = true, startTaskId = "t1", startTaskName = "一号"))
        // The state goes from starting to idle with neither running nor an error, so the card is
        // marked unconfirmed until the next refresh.
        svc.emit(PlayerState())
        waitUntil { card(a, 0).v<TextView>(R.id.badgeStatus).text.toString() == a.getString(R.string.start_unconfirmed_short) }
        // An empty list after refresh shows the empty box and a zero count.
        b["GET /api/tasks"] = """{"tasks":[]}"""
        a.v<View>(R.id.btnRefresh).performClick()
        waitUntil { a.v<View>(R.id.boxEmpty).visibility == View.VISIBLE }
        assertEquals("共 0 个", text(a, R.id.txtTasksCount))
    }

    @Test fun job5_newRoom_refusesEmptyNameAndBadLink_thenCreatesAndOpensTheTask() {
        b["GET /api/tasks"] = tasks
        b["GET /api/voices"] = """{"voices":[],"tts":{"provider":"aliyun"}}"""
        b["POST /api/tasks"] = """{"task":{"id":"t9","name":"新房"}}"""
        TestEnv.pointAt(b.server); TestEnv.signIn()
        val a = main()
        // The first list load must finish before the dialog is opened.
        waitUntil { b.count("GET /api/tasks") == 1 }
        a.v<View>(R.id.fabCreate).performClick()
        val d = ShadowDialog.getLatestDialog()
        val err = d.v<TextView>(R.id.txtError)
        // The name is checked first. A URL without a scheme is rejected next, and an http URL is
        // accepted.
        d.v<View>(R.id.btnCreate).performClick()
        assertEquals(a.getString(R.string.new_room_need_name), err.text.toString())
        d.v<EditText>(R.id.editName).setText("新房")
        d.v<EditText>(R.id.editUrl).setText("room/1")
        d.v<View>(R.id.btnCreate).performClick()
        assertEquals(a.getString(R.string.new_room_bad_url), err.text.toString())
        d.v<EditText>(R.id.editUrl).setText("http://room.test/1")
        d.v<View>(R.id.btnCreate).performClick()
        waitUntil { !d.isShowing }
        // The room link is sent as live_room_url.
        assertEquals("http://room.test/1", JSONObject(b.bodies["POST /api/tasks"]!!).getString("live_room_url"))
        waitUntil { b.count("GET /api/tasks") == 2 }
        // After creation the list reloads and the new task opens in TaskActivity.
        assertEquals("t9", opened(TaskActivity::class.java)!!.getStringExtra("taskId"))
    }

    @Test fun job6_stopFromCard_andCancelAStartInProgress() {
        b["GET /api/tasks"] = tasks
        b["GET /api/tasks/t3/state"] = """{"running":true}"""
        b["POST /api/tasks/t3/stop"] = """{"ok":true}"""
        b["POST /api/tasks/t1/stop"] = """{"ok":true}"""
        TestEnv.pointAt(b.server); TestEnv.signIn()
        val svc = play()
        val a = main()
        // The card of a task running only on the server stops it, with one stop request followed
        // by a list reload.
        card(a, 1).v<View>(R.id.btnStart).performClick() // 只有服务端还在播的那场
        waitUntil { b.count("POST /api/tasks/t3/stop") == 1 && b.count("GET /api/tasks") >= 2 }

        // A start in progress for t1 shows the start buttons and turns card 0's button into
        // cancel.
        svc.emit(PlayerState(starting = true, startTaskId = "t1", startTaskName = "一号", startStep = "连接直播间"))
        assertEquals(View.VISIBLE, a.v<View>(R.id.boxStartButtons).visibility)
        val btn = { card(a, 0).v<TextView>(R.id.btnStart) }
        waitUntil { btn().text.toString() == a.getString(R.string.cancel_start) }
        // Cancelling shows a toast, hides the now card, and withdraws the start with a stop for
        // t1.
        btn().performClick()
        assertEquals("已取消启动", toast())
        assertEquals(View.GONE, a.v<View>(R.id.cardNow).visibility)
        waitUntil { b.count("POST /api/tasks/t1/stop") == 1 }
    }

    @Test fun job7_nowLiveCard_mirrorsThePlayerState() {
        b["GET /api/tasks"] = """{"tasks":[]}"""
        TestEnv.pointAt(b.server); TestEnv.signIn()
        val svc = play()
        val a = main()
        waitUntil { svc.stateListener != null }
        // elapsedMs 3,723,000 is 3723 s, which is 1 h 2 min 3 s and shows as "01:02:03". 12345
        // words shows as "12,345", and the script position shows as index/total.
        svc.emit(PlayerState(running = true, taskId = "t1", taskName = "一号", elapsedMs = 3_723_000, playedWords = 12345,
            playCount = 7, anchorIndex = 2, anchorTotal = 9, currentContent = "欢迎来到直播间"))
        assertEquals(View.VISIBLE, a.v<View>(R.id.cardNow).visibility)
        assertEquals(listOf("一号", "01:02:03", "12,345", "7", "2/9", "欢迎来到直播间", a.getString(R.string.pause_short)),
            listOf(R.id.txtNowTitle, R.id.txtNowClock, R.id.txtNowWords, R.id.txtNowItems, R.id.txtNowScript, R.id.txtNowContent, R.id.btnPause).map { text(a, it) })
        // When paused, the badge and button change and lastError takes the place of the content
        // line.
        svc.emit(svc.currentState().copy(paused = true, lastError = "合成失败"))
        assertEquals(listOf(a.getString(R.string.paused), "合成失败", a.getString(R.string.resume_short)),
            listOf(R.id.badgeNow, R.id.txtNowContent, R.id.btnPause).map { text(a, it) })
        // This test grants no overlay permission.
        a.v<View>(R.id.btnFloat).performClick() // 没有悬浮窗权限：提示并去授权
        assertEquals(a.getString(R.string.perm_overlay), toast())
        a.v<View>(R.id.btnStop).performClick()
        // The stop is finished when the now card hides and the stop button is enabled again.
        waitUntil { a.v<View>(R.id.cardNow).visibility == View.GONE && a.v<View>(R.id.btnStop).isEnabled }
    }

    @Test fun job8_remoteLiveCard_takeOverOrStop_andAdoptsOncePerTask() {
        // A task whose live is running on the server shows the remote card.
        b["GET /api/tasks"] = """{"tasks":[{"id":"t5","name":"远程","status":"running","live_room_url":"http://room.test/5","live":{"running":true}}]}"""
        b["POST /api/tasks/t5/stop"] = """{"ok":true}"""
        TestEnv.pointAt(b.server); TestEnv.signIn()
        val svc = play()
        val a = main()
        waitUntil { a.v<View>(R.id.cardRemote).visibility == View.VISIBLE }
        assertEquals("远程", text(a, R.id.txtRemoteTitle))
        // Called here so the takeover intent can be told apart from anything started earlier.
        started()
        a.v<View>(R.id.btnRemoteTakeover).performClick()
        assertEquals("t5", opened(TaskActivity::class.java)!!.getStringExtra("taskId"))
        a.v<View>(R.id.btnRemoteStop).performClick()
        waitUntil { b.count("POST /api/tasks/t5/stop") == 1 && b.count("GET /api/tasks") == 2 }
        // Auto-adoption fetches the task once. A list reload after the remote stop must not try it
        // again.
        assertEquals(1, b.count("GET /api/tasks/t5")) // 自动接管只试一次
        // Once the live is running on this device, the remote card for it hides.
        svc.emit(PlayerState(running = true, taskId = "t5", taskName = "远程")) // 本机接上这场：卡片收起
        assertEquals(View.GONE, a.v<View>(R.id.cardRemote).visibility)
    }

    @Test fun job9_update_checksDownloadsAndHandsTheApkToTheInstaller() {
        b["GET /api/tasks"] = """{"tasks":[]}"""
        // The latest release is 9.9.9, which is newer than the app.
        b["GET /api/app/latest"] = """{"name":"misafen-9.9.9.apk","version":"9.9.9","size":8,"url":"/api/app/download"}"""
        b.on("GET /api/app/download") { MockResponse().setBody("APKBYTES") }
        TestEnv.pointAt(b.server); TestEnv.signIn()
        // Install permission is denied at first, so confirming the update must show a toast and
        // skip the download.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        val a = main()
        waitUntil { a.v<View>(R.id.dotUpdate).visibility == View.VISIBLE } // 启动后静默检查：有新版亮红点
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(a.getString(R.string.update_need_permission), toast()) // 没有安装权限不下载
        assertEquals(0, b.count("GET /api/app/download"))

        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        started()
        a.v<View>(R.id.btnUpdate).performClick()
        waitUntil { ShadowDialog.getLatestDialog().let { it is AlertDialog && it.isShowing } }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { toast() == a.getString(R.string.update_download_ready) }
        // The APK is written under filesDir/updates using the release's file name.
        assertEquals("APKBYTES", File(app.filesDir, "updates/misafen-9.9.9.apk").readText())
        // The install intent must carry the APK MIME type and a FileProvider content URI.
        val install = started().first { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.misafen.fileprovider", install.data!!.authority)
        // On returning from the installer the activity must not fire the install intent again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a) // 安装器已拉起：回来不再装一次
        assertTrue(started().none { it.action == Intent.ACTION_VIEW })
    }
}
