/*
 * Singleton callback that throws away an attachLive Result, whether it succeeded or failed.
 */
package com.misafen.service

/** attachLive 的默认回调：结果不用 */
internal object AttachLiveIgnored : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {}
}
