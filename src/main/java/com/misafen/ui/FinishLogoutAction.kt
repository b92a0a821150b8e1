/*
 * Sends the activity to the login screen on the UI thread, unless it is already finishing or
 * destroyed.
 */
package com.misafen.ui

class FinishLogoutAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.goLogin(null)
            }
        }
    }
}
