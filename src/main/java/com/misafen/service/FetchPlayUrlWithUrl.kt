/*
 * Hands the captured play address to the caller's onDone when it runs.
 */
package com.misafen.service

/** fetchPlayUrl 的回调：把拿到的地址交给调用方。 */
internal class FetchPlayUrlWithUrl(
    private val onDone: (String) -> Unit,
    private val url: String,
) : () -> Unit {
    override fun invoke() = onDone(url)
}
