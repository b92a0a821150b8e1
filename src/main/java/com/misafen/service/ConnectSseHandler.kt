/*
 * Passes SSE events to handleEvent on the main thread and drops any event whose generation no
 * longer matches service.sseGen.
 */
package com.misafen.service

import android.os.Looper
import org.json.JSONObject

internal class ConnectSseHandler(
    private val gen: Int,
    private val service: PlaybackService
) : (String, JSONObject) -> Unit {
    override fun invoke(type: String, data: JSONObject) {
        if (gen != service.sseGen) return                  // 旧连接的事件，丢弃
        // The posted branch checks gen again because sseGen may change between posting and
        // running.
        if (Looper.myLooper() == Looper.getMainLooper()) { service.handleEvent(type, data) }
        else service.mainHandler.post { if (gen == service.sseGen) service.handleEvent(type, data) }
    }
}
