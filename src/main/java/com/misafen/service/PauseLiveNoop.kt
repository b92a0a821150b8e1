/*
 * Default pauseLive callback that discards whatever result it receives.
 */
package com.misafen.service

/** pauseLive 的默认回调：忽略结果。 */
internal object PauseLiveNoop : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) = Unit
}
