/*
 * Works alongside DoStartTask through the shared answered flag: setting it here makes a late
 * startTask response get ignored there. The order matters because the user's stop is checked
 * before any backend session is adopted.
 */
package com.misafen.service

import android.util.Log
import java.io.IOException
import kotlin.jvm.internal.Ref

/** doStart 超时兜底：先看本地是否已停，再按后端在播信息 info 决定接上还是报超时。 */
internal class DoStartTimeoutCheck(
    private val info: Pair<String, String>?,
    private val token: Int,
    private val service: PlaybackService,
    private val answered: Ref.BooleanRef,
    private val onDone: (Result<Unit>) -> Unit
) : () -> Unit {
    override fun invoke() {
        // The stop check applies only when info is non-null. When info is null, the abort path
        // runs even if the user has stopped.
        if (info != null && (token != service.liveToken || service.stopRequested)) {
            Log.i("PlaybackService","开播超时兜底查到 ${info.first}，但用户已停止，不接")
            answered.element = true
            onDone(Result.failure(IllegalStateException("已停止")))
            return
        }
        info?.let { (tid, _) ->
            Log.i("PlaybackService","开播响应超时，但服务端已在播 $tid，直接接上")
            service.api.lastTaskId = tid
            // onDone reports success before getTask returns, so a failed lookup is only logged and
            // the start still counts as done.
            onDone(Result.success(Unit))   // 开播已成；不等接上流程
            service.api.getTask(tid) { tr -> service.onMain { tr.getOrNull()?.let { service.attachLive(it) }
                tr.exceptionOrNull()?.let { Log.w("PlaybackService","接上失败：${it.message}") } } }
            return
        }
        // This emit clears lastError, so the timeout message reaches the caller only through
        // onDone's IOException.
        service.api.abortStart()   // 无直播 → 中止这次开播请求
        service.emit(service.state.copy(
            lastError = "", buffering = false, playVol = null,
            streamName = "", countdown = "", runStartedAt = null,
        ))
        onDone(Result.failure(IOException("服务器响应超时，后端可能已开播，请点刷新确认")))
    }
}
