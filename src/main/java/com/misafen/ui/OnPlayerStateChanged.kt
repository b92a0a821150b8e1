/*
 * Forwards each player state to the activity's renderState, switching to the UI thread first.
 */
package com.misafen.ui

import com.misafen.service.PlaybackService

class OnPlayerStateChanged(private val activity: MainActivity) : (PlaybackService.PlayerState) -> Unit {
    override fun invoke(s: PlaybackService.PlayerState) {
        activity.runOnUiThread { activity.renderState(s) }
    }
}
