/*
 * Settles one startTask response through PlaybackService.doStartAnswer. The checks run in order:
 * the shared answered flag, then liveToken and stopRequested, then the result itself. Only a
 * response that passes all of them takes over the session. The answered flag is shared with
 * DoStartTimeoutCheck, so a response arriving after the timeout fallback has reported never
 * changes state.
 */
package com.misafen.service

import android.util.Log
import com.misafen.data.ServerError
import com.misafen.data.Task
import kotlin.jvm.internal.Ref

/**
 * startTask 结果回来后的成功/失败分支。成功：接管 UI、连 SSE、取 play_url。
 * 失败：若已请求停播则只回报结果；否则把 startTaskIdInFlight 复位，报给用户。
 */
internal class DoStartTask(
    private val answered: Ref.BooleanRef,
    private val r: Result<Unit>,
    private val token: Int,
    private val service: PlaybackService,
    private val task: Task,
    private val onDone: (Result<Unit>) -> Unit
) : () -> Unit {
    override fun invoke() {
        // When answered is true, the timeout path has already called onDone, so a late response is
        // only logged and not reported a second time.
        if (answered.element) {
            Log.w("PlaybackService","startTask 超时后才返回，忽略：$r")
            return
        } // already answered by watchdog → don't disturb
        // A different liveToken means a newer start or a stop replaced this attempt. onDone is
        // still told, with a failure.
        if (token != service.liveToken || service.stopRequested) {
            Log.i("PlaybackService","开播响应回来前已停止，忽略 ${task.id}")
            PlaybackService.doStartAnswer(answered, service, onDone, Result.failure(IllegalStateException("已停止")))
            return
        }
        r
            .onSuccess { _ ->
                // 响应来时若已按"停播"——不接这场
                if (service.stopRequested) {
                    Log.i("PlaybackService","开播响应回来前已取消，忽略 ${task.id}")
                    PlaybackService.doStartAnswer(answered, service, onDone, Result.failure(IllegalStateException("已取消开播")))
                    return
                }
                // startTaskIdInFlight is cleared here, before the reset, so the start counts as
                // finished once the task is claimed.
                service.currentTaskId = task.id; service.startTaskIdInFlight = null; service.api.lastTaskId = task.id
                // 这条新直播接管 UI——清残留：待播条目、当前播放、累计量、残余播放
                service.pendingItem = null; service.currentPlay = null; service.tick = PlaybackService.PlaybackTick()
                service.player.stop(); service.player.clearMediaItems()
                // This check runs after the reset. If a stop slips in, the old playback is already
                // cleared, but no live state is emitted.
                if (!service.canWriteLive(task.id)) {
                    Log.i("PlaybackService","开播响应回来前已停止，忽略 ${task.id}")
                    PlaybackService.doStartAnswer(answered, service, onDone, Result.failure(IllegalStateException("已停止"))); return@onSuccess }
                // stoppedTaskId is cleared only after canWriteLive passes, so a rejected start
                // keeps the earlier stop record.
                service.stoppedTaskId = null
                // hasMoreItems is false when task.hasRoom is true and null otherwise. startNanos
                // and runStartedAt record the moment this run began.
                service.emit(service.state.copy(
                    true, false, task.id, task.name, 0, 0, 0, 0, "",
                    lastError = "", playSpeed = task.play_speed,
                    hasMoreItems = if (task.hasRoom) false else null,
                    latency = "", bufferedSegs = 0, startNanos = System.nanoTime(), buffering = false,
                    playVol = null, streamName = "", countdown = "", runStartedAt = System.currentTimeMillis(),
                ))
                service.updateNotification("直播中", task.name)
                service.audioRole = "audio"                         // 直播是音频
                service.emit(service.state.copy(videoName = ""))
                service.connectSse(task.id)      // 连上直播
                // 并行取一份直播 URL，记为 lastPlayUrl
                service.api.startPlayUrl(task.id) { url -> url?.let { service.lastPlayUrl = it } }
                // Success is reported after SSE is connected but without waiting for the play URL
                // callback.
                PlaybackService.doStartAnswer(answered, service, onDone, Result.success(Unit))
            }
            .onFailure { e ->
                // ServerError 的 message 是后端给的原因，直接透传；其余按内容归类
                val raw = e.message.orEmpty()
                // Example: a ServerError with message "busy" shows "busy"; an error reading "Read
                // Timeout" matches case-insensitively and gets the timeout text; a blank message
                // gets the unknown-error text.
                val reason = when {
                    e is ServerError && raw.isNotBlank() -> raw
                    raw.isBlank() -> "未知错误"
                    raw.contains("timeout", true) -> "服务器超时，请检查网络"
                    else -> "连不上服务器（$raw）"
                }
                Log.w("PlaybackService","startTask 失败: $reason")
                // After a stop request, the failure is passed on without clearing
                // startTaskIdInFlight or showing an error.
                if (service.stopRequested) {
                    PlaybackService.doStartAnswer(answered, service, onDone, Result.failure(e)); return@onFailure }
                service.startTaskIdInFlight = null
                // lastError carries the reason to the UI, and the buffering and stream fields are
                // reset so no half-started state is left shown.
                service.emit(service.state.copy(
                    lastError = "开播失败：$reason", buffering = false, playVol = null,
                    streamName = "", countdown = "", runStartedAt = null,
                ))
                PlaybackService.doStartAnswer(answered, service, onDone, Result.failure(e))
            }
    }
}
