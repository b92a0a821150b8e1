/*
 * Finishes a floating-window start by clearing the busy flag and storing any failure message,
 * using a fixed text when the exception has none. It then redraws the overlay and reloads the
 * float task on failure.
 */
package com.misafen.service

/** 浮窗开播回调：清忙碌标记，失败时补 message，再刷新浮窗。 */
internal class FloatStartFinish(
    private val service: PlaybackService,
    private val r: Result<Unit>,
    ) : () -> Unit {
    override fun invoke() {
        service.floatStartBusy = false
        if (r.isFailure) {
            service.emit(
                service.state.copy(
                    lastError = r.exceptionOrNull()?.message ?: "开播失败"
                )
            )
        }
        service.renderOverlay(service.state)
        // 失败时重新拉取浮窗任务
        if (r.isFailure) service.loadFloatTask()
    }
}
