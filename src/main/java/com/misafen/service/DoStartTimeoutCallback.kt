/*
 * Fails a pending doStart once its overall timeout fires. It switches to the main thread and
 * answers only while the token is still live and no answer has been recorded, so the first
 * responder wins.
 */
package com.misafen.service

import android.util.Log
import kotlin.jvm.internal.Ref

/** doStart 超时回调：切回主线程，尚未应答时以失败结束（一次性锁）。 */
internal class DoStartTimeoutCallback(
    private val service: PlaybackService,
    private val token: Int,
    private val answered: Ref.BooleanRef,
    private val onDone: (Result<Unit>) -> Unit,
) : (Pair<String, String>) -> Unit {
    override fun invoke(info: Pair<String, String>) {
        service.onMain {
            // token 不符说明已被停止，跳过且不锁 answered
            if (token != service.liveToken) {
                /* 旧 pipeline token 失效跳过 */
            } else if (answered.element) {
                /* 已有结果 */
            } else {
                // The flag is set before reporting, so a later success cannot also call onDone.
                answered.element = true
                Log.e("PlaybackService", "doStart 总超时 45s for stream=${info.first}")
                service.showFloatError("实时直播超时未响应，请检查抖音登录态或网络", aborted = true)
                onDone(Result.failure(RuntimeException("doStart 总超时")))
            }
        }
    }
}
