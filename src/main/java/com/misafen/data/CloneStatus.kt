package com.misafen.data

data class CloneStatus(
    val enabled: Boolean = false,   // 是否启用克隆音
    val model: String = "",         // 当前克隆模型
)
