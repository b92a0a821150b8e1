package com.misafen.data

/** FAQ 关键词与回复。 */
data class FaqSuggestion(
    val keyword: String,
    val reply: String,
)
