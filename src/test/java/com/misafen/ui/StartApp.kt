/*
 * Runs the app against a real server inside the test host and prints what the user would see.
 * Order matters: the server address, key store and player binding are set up before MainActivity
 * exists. If MainActivity finishes at once, the code signs in through LoginActivity and builds
 * MainActivity again. It then picks a tab, lets responses arrive for a while, and dumps the
 * visible view tree as text.
 */
package com.misafen.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.misafen.FakeKeyStore
import com.misafen.R
import com.misafen.TestEnv.app
import com.misafen.TestEnv.waitUntil
import com.misafen.data.Api
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * 在本机"启动 App"：Robolectric 当宿主，把存下的服务器地址设成 -Dmisafen.server（stubs/server.js），
 * 从 MainActivity 进去（未登录先到登录页，用 -Dmisafen.user / -Dmisafen.pass 登录），
 * 打印到达的页面上有什么。-Dmisafen.tab=live|voices|me 选底部 tab。
 * 类名不以 Test 结尾，CI 的 mvn test 不跑它；只用 mvn test -Dtest=StartApp -Dmisafen.server=... 运行。
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * An empty property counts as absent and falls back to the default.
     */
    private fun prop(k: String, def: String) = System.getProperty("misafen.$k")?.takeIf { it.isNotEmpty() } ?: def

    @Test fun start() {
        Api(app).baseUrl = prop("server", "http://127.0.0.1:8787")
        FakeKeyStore.install() // 宿主里没有设备的 AndroidKeyStore
        // Bound in advance so that MainActivity's bindService finds a player.
        Routes.bindPlayback()
        var main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        if (main.isFinishing) { // 未登录：MainActivity 转到登录页
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            login.v<EditText>(R.id.editUser).setText(prop("user", "user"))
            login.v<EditText>(R.id.editPass).setText(prop("pass", "user1234"))
            login.v<View>(R.id.btnLogin).performClick()
            // This stops waiting on whichever comes first: a successful login finishing the page,
            // or the error text appearing.
            waitUntil(20_000) { login.isFinishing || login.v<View>(R.id.txtLoginError).visibility == View.VISIBLE }
            // A failed login prints the login page and returns without failing the run.
            if (!login.isFinishing) { print("登录页", login.window.decorView); return }
            main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        }
        // An unknown tab name gives indexOf -1, which coerceAtLeast turns into 0, the live tab.
        val tab = listOf("live", "voices", "me").indexOf(prop("tab", "live")).coerceAtLeast(0)
        main.v<View>(listOf(R.id.navLive, R.id.navVoices, R.id.navMe)[tab]).performClick()
        // The 300 rounds of 10 ms looper time plus 10 ms of real sleep give background requests at
        // least 3 s to come back.
        repeat(300) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) } // 让列表、统计等请求回来
        print("主页（${prop("tab", "live")}）", main.window.decorView)
    }

    private fun print(title: String, root: View) {
        val out = StringBuilder("==== $title ====\n")
        fun walk(v: View) {
            // Returning here also skips the whole subtree of a hidden view.
            if (v.visibility != View.VISIBLE) return
            // runCatching turns a failed name lookup into null, so the view prints without an id.
            val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
            val t = (v as? TextView)?.text?.toString().orEmpty()
            // Order matters here because EditText, CheckBox and Button are all TextViews, and
            // CheckBox is a Button. Each specific branch must come before the general TextView
            // one.
            when {
                v is EditText -> out.append("[输入 $id] ${t.ifEmpty { "（${v.hint ?: ""}）" }}\n")
                v is CheckBox -> out.append("[${if (v.isChecked) "x" else " "}] $t\n")
                v is Button -> out.append("[按钮] $t\n")
                v is TextView && t.isNotBlank() -> out.append(t + (if (id != null) "  ($id)" else "") + "\n")
                // List markers are only reached for views that are not TextViews.
                id == "listTasks" || id == "listVoices" -> out.append("---- $id ----\n")
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        println(out)
    }
}
