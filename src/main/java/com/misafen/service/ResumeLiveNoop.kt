/*
 * Default resumeLive callback that discards whatever result it receives.
 */
package com.misafen.service

/** resumeLive 的默认回调：忽略结果。 */
internal object ResumeLiveNoop : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) = Unit
}
