/*
 * Routes is a fake backend for UI tests, built on MockWebServer's Dispatcher. Each request becomes
 * a "METHOD path" key that is looked up in a table of response factories. The key is also appended
 * to hits and its body stored in bodies, so a test can answer requests and then check them. Tests
 * fill the table with set or on and read count and bodies afterwards. The companion holds JSON and
 * playback-binding helpers, and reset must run after each test to clear what those helpers leave
 * behind.
 */
package com.misafen.ui

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.view.View
import com.misafen.TestEnv
import com.misafen.data.Auth
import com.misafen.service.PlaybackService
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * The !! makes a wrong or missing id fail the test at the lookup, not at a later use.
 */
fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!
fun <T : View> Dialog.v(id: Int): T = findViewById<T>(id)!!
fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

/** 界面测试的假后端：按 "方法 路径" 回 JSON，记下每个请求和它的请求体；没配的路径回 404。 */
class Routes : Dispatcher() {
    /**
     * Building a Routes also attaches it as the server's dispatcher, so no separate wiring step
     * exists.
     */
    val server = TestEnv.backend().also { it.dispatcher = this }
    /**
     * This map is concurrent because MockWebServer calls dispatch on its own threads while the
     * test thread adds routes.
     */
    private val map = ConcurrentHashMap<String, (String) -> MockResponse>()
    /**
     * Every key is kept in arrival order, duplicates included, which is what count relies on.
     */
    val hits = CopyOnWriteArrayList<String>()
    /**
     * Only the latest body per key survives; a second request to the same key overwrites the
     * first.
     */
    val bodies = ConcurrentHashMap<String, String>()

    /**
     * Allows b["GET /api/tasks"] = "...", and replaces any earlier handler for that key, including
     * one set with on.
     */
    operator fun set(key: String, body: String) { map[key] = { json(body) } }
    fun on(key: String, f: (String) -> MockResponse) { map[key] = f }

    override fun dispatch(request: RecordedRequest): MockResponse {
        // Only the encoded path is used, so a query string is ignored when matching a key.
        val key = "${request.method} ${request.requestUrl!!.encodedPath}"
        val body = request.body.readUtf8()
        // Recording happens before the lookup, so unmatched requests that get the 404 are still
        // counted.
        hits += key; bodies[key] = body
        return map[key]?.invoke(body) ?: json("""{"notice":"没有这个接口"}""", 404)
    }

    fun count(key: String) = hits.count { it == key }

    companion object {
        fun json(body: String, code: Int = 200): MockResponse =
            MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)

        /** 起一个 PlaybackService，让 MainActivity 的 bindService 连上它。 */
        private val services = ArrayList<ServiceController<PlaybackService>>()

        /**
         * The service goes through create(), and its controller is kept so reset can destroy it.
         * Its binder is then registered for PlaybackService's ComponentName, so later bindService
         * calls in the app connect to this instance.
         */
        fun bindPlayback(): PlaybackService {
            val svc = Robolectric.buildService(PlaybackService::class.java).create().also { services += it }.get()
            shadowOf(TestEnv.app).setComponentNameAndServiceForBindService(
                ComponentName(TestEnv.app, PlaybackService::class.java), svc.onBind(null))
            return svc
        }

        /** 取出到目前为止启动过的 Activity 意图。 */
        fun started(): List<Intent> = generateSequence { shadowOf(TestEnv.app).nextStartedActivity }.toList()

        /** 测试之间不留静态状态：停掉起过的服务，清掉会话失效回调。 */
        fun reset() {
            // Destroying and then clearing means the next test starts with no leftover services.
            services.forEach { it.destroy() }; services.clear()
            Auth.onSessionLost = null; Auth.onSessionLostBackground = null
        }
    }
}
