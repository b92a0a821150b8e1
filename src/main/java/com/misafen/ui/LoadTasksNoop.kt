/*
 * A callback that does nothing, for places expecting a no-argument function.
 */
package com.misafen.ui

object LoadTasksNoop : () -> Unit {
    override fun invoke() {
        // No-op callback
    }
}
