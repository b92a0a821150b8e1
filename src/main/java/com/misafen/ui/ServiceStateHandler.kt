/*
 * Forwards each player state change to the UI thread and redraws the service buttons from that
 * state.
 */
package com.misafen.ui

import com.misafen.service.PlaybackService

// 服务连接后：播放状态变化时刷新按钮
internal class ServiceStateHandler(
    private val activity: TaskActivity,
) : (PlaybackService.PlayerState) -> Unit {
    override fun invoke(st: PlaybackService.PlayerState) {
        activity.runOnUiThread {
            activity.renderServiceButtons(st)
        }
    }
}
