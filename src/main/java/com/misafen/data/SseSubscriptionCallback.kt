/*
 * Reads a server-sent event stream line by line. "event:" lines set the type, "data:" lines
 * accumulate text, and a blank line sends the pair to the subscription as a parsed JSON object.
 * The subscription's closed flag is checked before each line is read and before each error is
 * emitted, so a client-side close stops reading without reporting an error.
 */
package com.misafen.data

import android.util.Log
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

/**
 * Turns one OkHttp SSE call into subscription events. Transport and HTTP failures, and the server
 * ending the stream, are emitted as "__error__" unless the subscription is already closed.
 */
internal class SseSubscriptionCallback(
    private val subscription: Api.SseSubscription
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // Failures that arrive after the subscription was closed are dropped without logging.
        if (subscription.closed) return
        Log.w("MisaFenApi", "SSE 连接失败: ${e.javaClass.simpleName}: ${e.message}")
        subscription.emit("__error__", JSONObject().put("message", e.message ?: "连接失败"))
    }

    override fun onResponse(call: Call, response: Response) {
        Log.i("MisaFenApi", "SSE 响应 ${response.code}，开始读流")
        // use closes the response on every exit path, including the early returns below.
        response.use { res ->
            if (subscription.closed) return
            if (!res.isSuccessful) {
                Log.w("MisaFenApi", "SSE HTTP ${res.code}")
                subscription.emit("__error__", JSONObject().put("message", "HTTP ${res.code}"))
                return
            }
            // A null body ends handling without emitting any event.
            val body = res.body ?: return
            try {
                body.source().use { source ->
                    // 记录当前读取所用的缓冲区
                    subscription.reader = source.buffer
                    var event = "message"
                    val data = StringBuilder()
                    // The closed flag is checked only between lines, so a close takes effect only
                    // after the current blocking read returns.
                    while (!subscription.closed) {
                        val line = source.readUtf8Line() ?: break
                        // Other lines, such as SSE comments starting with ':' or "id:" fields,
                        // match no branch and are ignored.
                        when {
                            line.startsWith("event:") -> event = line.removePrefix("event:").trim()
                            // Each data line is trimmed and appended with no separator, e.g.
                            // "data: {"a":" followed by "data: 1}" becomes {"a":1}.
                            line.startsWith("data:") -> data.append(line.removePrefix("data:").trim())
                            line.isBlank() -> {
                                // A blank line with no pending data dispatches nothing and keeps
                                // the current event name.
                                if (data.isNotEmpty()) {
                                    // 空行结束一个事件：取出内容并重置状态
                                    val eventType = event
                                    val dataStr = data.toString()
                                    data.setLength(0)
                                    event = "message"
                                    // Payloads that are not valid JSON objects are discarded
                                    // without an error event.
                                    val json = runCatching { JSONObject(dataStr) }.getOrNull()
                                    if (json != null) subscription.emit(eventType, json)
                                }
                            }
                        }
                    }
                    Log.w("MisaFenApi", "SSE 读流结束（${if (subscription.closed) "已关闭" else "服务端关闭"}）")
                    // If the stream ends while the subscription is still open, an error event
                    // tells the listener that the server closed the connection.
                    if (!subscription.closed) subscription.emit("__error__", JSONObject().put("message", "服务端关闭了连接"))
                }
            } catch (e: Exception) {
                if (!subscription.closed) {
                    Log.w("MisaFenApi", "SSE 读流中断: ${e.javaClass.simpleName}: ${e.message}")
                    subscription.emit("__error__", JSONObject().put("message", e.message ?: "连接断开"))
                }
            }
        }
    }
}
