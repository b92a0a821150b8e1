/*
 * Reacts to a danmaku connect result: on failure it unchecks the switch and shows the error
 * message.
 */
package com.misafen.service

internal class ShowOverlayDanmakuHandler(
    private val service: PlaybackService,
) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        if (result.isFailure) {
            service.fDanmakuSwitch?.isChecked = false
            service.fDanmakuLast?.text = result.exceptionOrNull()?.message ?: "连接失败"
        }
    }
}
