/*
 * Immutable record of one script entry with its type, text, sort position and audio status.
 */
package com.misafen.data

data class Script(
    val id: String,
    val script_type: String = "anchor",
    val content: String = "",
    val sort_order: Int = 0,
    val audio_status: String = "pending"
)
