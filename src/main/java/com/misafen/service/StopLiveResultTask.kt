/*
 * Finishes a stop request on the main thread: clears stopping, hides the overlay, notifies the
 * listener, records real failures and reports the outcome to onDone.
 */
package com.misafen.service

import android.util.Log

/** Applies the stop result on the main thread; a live the backend no longer runs counts as stopped. */
internal class StopLiveResultTask(
    private val service: PlaybackService,
    private val r: Result<Unit>,
    private val taskId: String,
    private val onDone: (Result<Unit>) -> Unit,
) : () -> Unit {
    override fun invoke() {
        service.stopping = false
        service.hideOverlay()
        service.stateListener?.invoke(service.state)
        r.exceptionOrNull()?.let { e ->
            val gone = (e.message ?: "").contains("未在运行")
            if (gone) {
                Log.i("PlaybackService", "停止 $taskId：后端已无这场")
            } else {
                service.emit(
                    service.state.copy(
                        lastError = "停止失败：${e.message}",
                    ),
                )
            }
            onDone(if (gone) Result.success(Unit) else Result.failure(e))
        }
        if (r.isSuccess) onDone(Result.success(Unit))
        service.renderOverlay(service.state)
    }
}
