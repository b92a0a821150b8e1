package com.misafen.service

/** 会话失效时停止当前服务实例。 */
private object SessionLostStop : () -> Unit {
    override fun invoke() {
        // Does nothing when no service instance exists.
        PlaybackService.instance?.stopForSessionLost()
    }
}
