/*
 * Shared test helpers: start a MockWebServer, store its URL as the app's server address, save a
 * session, and pump the paused main looper until a condition holds or fail once timeoutMs has
 * passed.
 */
package com.misafen

import android.app.Application
import android.os.Looper
import com.misafen.data.Api
import com.misafen.data.Auth
import java.time.Duration
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** 测试共用：本机的假后端、登录态和主线程推进。 */
object TestEnv {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun backend(): MockWebServer = MockWebServer().apply { start() }

    /** 把假后端存成应用的服务器地址（连接卡片保存地址的同一条路） */
    fun pointAt(server: MockWebServer) {
        Api(app).baseUrl = server.url("/").toString()
    }

    fun signIn(token: String = "tok", user: String = "alice", role: String = "user") =
        Auth(app).save(token, user, role)

    /** 推进主线程（网络回调都 post 到主线程），直到 cond 成立 */
    fun waitUntil(timeoutMs: Long = 5000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            if (System.currentTimeMillis() > end) fail("等待超时")
            // Each turn moves shadow time 10 ms so posted and delayed callbacks fire, and the 1 ms
            // real sleep gives OkHttp worker threads time to deliver their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(1)
        }
    }
}
