/*
 * Applies a danmaku link result by recording success in state. It then forwards the result to
 * onDone as a Result<Unit>, dropping the returned string.
 */
package com.misafen.service

internal class LinkDanmakuDone(
    private val service: PlaybackService,
    private val r: Result<String>,
    private val onDone: (Result<Unit>) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // 绑定结果写入 PlayerState.danmakuLinked
        service.emit(service.state.copy(danmakuLinked = r.isSuccess))
        // 成功结果转成 Unit 交给调用方
        val wrapped: Result<Unit> =
            if (r.isSuccess) {
                Result.success(Unit)
            } else {
                // The non-null assertion holds because this branch runs only when r is a failure.
                Result.failure(r.exceptionOrNull()!!)
            }
        onDone(wrapped)
    }
}
