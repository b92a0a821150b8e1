/*
 * Singleton callback that throws away a cancel-time backend Result entirely.
 */
package com.misafen.service

/** 结果不用 */
internal object CancelStartIgnored : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {}
}
