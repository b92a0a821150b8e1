/*
 * Applies a fetched float task. It clears loading and stores either the task or an error text, and
 * it reports errors through state before redrawing the overlay.
 */
package com.misafen.service

import android.util.Log
import com.misafen.data.Task

/** 拉浮窗任务详情的结果：成功写 floatTask，失败记下错误并提示，最后刷新浮窗。 */
internal class LoadFloatTaskResult(
    private val service: PlaybackService,
    private val r: Result<Task>,
    private val id: String,
) : () -> Unit {
    override fun invoke() {
        service.floatTaskLoading = false
        if (r.isSuccess) {
            service.floatTask = r.getOrNull()
            service.floatTaskError = ""
        }
        // Only a failure carries an exception, so this block and the success branch never both
        // run.
        r.exceptionOrNull()?.let { e ->
            service.floatTaskError = e.message ?: "未知错误"
            Log.w("PlaybackService", "浮窗拉任务失败 $id: ${e.message}")
            service.emit(service.state.copy(lastError = "拿不到任务详情：${service.floatTaskError}"))
        }
        service.renderOverlay(service.state)
    }
}
