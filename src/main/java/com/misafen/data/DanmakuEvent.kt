package com.misafen.data

/** 直播弹幕事件。 */
data class DanmakuEvent(
    val type: String,
    val nickname: String? = null,
    val content: String? = null,
)
