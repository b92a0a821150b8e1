package com.misafen.ui

/**
 * 音色选择器里的一项。id 为 null 表示“不指定”（默认音色 / 沿用主播）；
 * provider、kind 是显示用的标签（如“阿里云”“克隆”），previewable = 可以试听。
 */
data class VoiceOption(
    val id: String?,
    val name: String,
    val provider: String = "",
    val kind: String = "",
    val previewable: Boolean = false,
)
