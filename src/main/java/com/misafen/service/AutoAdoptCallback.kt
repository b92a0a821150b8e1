/*
 * Handles a task lookup on the main thread. It attaches to the returned task only if liveToken is
 * unchanged and no stop was requested.
 */
package com.misafen.service

import android.util.Log
import com.misafen.data.Task

internal class AutoAdoptCallback(
    private val service: PlaybackService,
    private val token: Int
) : (Result<Task>) -> Unit {
    override fun invoke(tr: Result<Task>) { service.onMain {
        if (token != service.liveToken || service.stopRequested) return@onMain  // 期间已换任务/停播
        tr.getOrNull()?.let { service.attachLive(it) }
        // A failure is only logged, and no state is emitted.
        tr.exceptionOrNull()?.let { Log.w("PlaybackService", "自动接上失败：${it.message}") }
    } }
}
