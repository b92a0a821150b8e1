/*
 * Immutable value holding playback flags, elapsed time, counters, anchor position out of total,
 * speed and danmaku connection status.
 */
package com.misafen.data

data class LiveSnapshot(
    val running: Boolean = false,
    val paused: Boolean = false,
    val elapsedMs: Long = 0L,
    val playedWords: Int = 0,
    val playCount: Int = 0,
    val anchorIndex: Int = 0,
    val anchorTotal: Int = 0,
    val speed: Double = 0.0,
    val danmakuConnected: Boolean = false
)
