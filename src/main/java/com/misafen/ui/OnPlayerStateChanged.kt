package com.misafen.ui

class OnPlayerStateChanged(private val activity: MainActivity) : (com.misafen.service.PlaybackService.PlayerState) -> Unit {
    override fun invoke(s: com.misafen.service.PlaybackService.PlayerState) {
        // Player state may arrive off the main thread, so rendering is posted to the UI thread.
        activity.runOnUiThread { activity.renderState(s) }
    }
}
