/*
 * Record of unanswered content, with a hit count starting at one and a last-seen time.
 */
package com.misafen.data

data class Unanswered(
    val id: Long,
    val content: String = "",
    val hits: Int = 1,
    val nickname: String? = null,
    val reason: String = "",
    val lastSeen: Long = 0,
)
