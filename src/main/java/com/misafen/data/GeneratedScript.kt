package com.misafen.data

data class GeneratedScript(
    val content: String,       // 讲解正文
    val direction: String? = null,   // 讲解方向
)
