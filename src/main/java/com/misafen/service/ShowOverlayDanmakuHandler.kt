package com.misafen.service

internal class ShowOverlayDanmakuHandler(
    private val service: PlaybackService,
) : (Result<Unit>) -> Unit {
    override fun invoke(p1: Result<Unit>) {
        // On failure turns the switch back off and shows the error; success changes nothing.
        if (p1.isFailure) {
            service.fDanmakuSwitch?.isChecked = false
            service.fDanmakuLast?.text = p1.exceptionOrNull()?.message ?: "连接失败"
        }
    }
}
