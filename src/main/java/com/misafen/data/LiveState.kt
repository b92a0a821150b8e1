package com.misafen.data

// ---- 播放快照 ----

data class LiveState(
    val taskId: String = "",
    val running: Boolean = false,
    val paused: Boolean = false,
    val startedAt: Long = 0L,
    val elapsedMs: Long = 0L,
    val playedWords: Int = 0,
    val playCount: Int = 0,
    val anchorIndex: Int = 0,
    val anchorTotal: Int = 0,
    val currentSpeaker: String = "anchor",
    val scriptCount: Int = 0
)
