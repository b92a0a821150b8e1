/*
 * Delivers a stored stop result to onDone, unchanged, when run.
 */
package com.misafen.service

internal class StopServerTaskDoneTask(
    private val onDone: (Result<Unit>) -> Unit,
    private val result: Result<Unit>,
) : () -> Unit {
    override fun invoke() {
        onDone(result)
    }
}
