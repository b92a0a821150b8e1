/*
 * Tells the fetchPlayUrl caller that no address was obtained by passing null.
 */
package com.misafen.service

/** fetchPlayUrl 的回调：没拿到地址时回 null。 */
internal class FetchPlayUrlNoUrl(
    private val onDone: (String?) -> Unit,
) : () -> Unit {
    override fun invoke() = onDone(null)
}
