/*
 * Handles each reportPlayed send result: current-generation failures other than 401, 403 or 404
 * are resent after a growing delay via api.retryHandler, sharing one attempt counter across
 * resends.
 */
package com.misafen.data

import kotlin.jvm.internal.Ref

/**
 * Api.reportPlayed 的发送结果回调：失败且仍是当前一代时按错误码决定停止或指数退避重试,
 * 重试次数超过 MAX_REPORT_RETRY 时调用 onGaveUp。
 */
internal class ReportPlayedSendCallback(
    private val gen: Int,
    private val api: Api,
    private val attempt: Ref.IntRef,
    private val onGaveUp: (() -> Unit)?,
    private val taskId: String,
    private val body: String,
) : (Result<*>) -> Unit {
    override fun invoke(r: Result<*>) {
        if (r.isSuccess) return          // 成功则不再重试
        if (gen != api.reportGen) return // 已换代，丢弃本次重试
        // Errors that are not ServerError get code 0 and are retried.
        val code = (r.exceptionOrNull() as? ServerError)?.code ?: 0
        // 401/403/404 直接停止，不再重试
        if (code == 404 || code == 401 || code == 403) {
            return
        }
        // attempt counts failures, so MAX_REPORT_RETRY resends are scheduled before the next
        // failure gives up; attempts 1, 3 and 6 wait 1000, 4000 and 30000 ms (1000 shl 5 capped).
        attempt.element++
        if (attempt.element > api.MAX_REPORT_RETRY) {
            onGaveUp?.invoke()
            return
        }
        // 指数退避 + 封顶:1s,2s,4s,...,≤30s
        val delayMs = minOf(30_000L, 1000L shl minOf(attempt.element - 1, 5))
        // 重试经 retryHandler 延迟投递
        api.retryHandler.postDelayed({ Api.reportPlayedSend(gen, api, taskId, body, attempt, onGaveUp) }, delayMs)
    }
}
