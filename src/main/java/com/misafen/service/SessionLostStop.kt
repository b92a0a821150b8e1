/*
 * Stops the current service instance, if one exists, when the session is lost.
 */
package com.misafen.service

/** 会话失效时停止当前服务实例。 */
internal object SessionLostStop : () -> Unit {
    override fun invoke() {
        PlaybackService.instance?.stopForSessionLost()
    }
}
