/*
 * Default restartLive callback that discards whatever result it receives.
 */
package com.misafen.service

/** restartLive 的默认回调：忽略结果。 */
internal object RestartLiveNoop : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) = Unit
}
