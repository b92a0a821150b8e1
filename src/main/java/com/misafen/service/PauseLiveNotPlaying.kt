/*
 * Fails a pause request at once because this device is not playing.
 */
package com.misafen.service

internal class PauseLiveNotPlaying(
    private val onDone: (Result<Unit>) -> Unit,
) : () -> Unit {
    override fun invoke() = onDone(Result.failure(IllegalStateException("本机没有在播，无法暂停")))
}
