/*
 * Immutable record of one playable audio clip with its text, trigger, word count, speaker and
 * speed.
 */
package com.misafen.data

data class PlayItem(
    val id: String,
    val audioUrl: String,
    val content: String,
    val trigger: String,
    val wordCount: Int = 0,
    val speaker: String = "anchor",
    val speed: Double = 1.0,
    val at: Long = 0L
)
