package com.misafen.data

// ---- 关键词自动回复 ----

data class Keyword(
    val id: String,
    val keyword: String = "",
    val reply: String = "",
    val enabled: Boolean = true
)
