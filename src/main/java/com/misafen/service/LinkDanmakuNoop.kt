package com.misafen.service

/** linkDanmaku 的默认回调：忽略结果。 */
internal object LinkDanmakuNoop : (Result<Unit>) -> Unit {
    /**
     * Default when the caller needs no link result; failures are dropped.
     */
    override fun invoke(result: Result<Unit>) = Unit
}
