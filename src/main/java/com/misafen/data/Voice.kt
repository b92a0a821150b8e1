/*
 * Voice record where only id is required and status defaults to "ready".
 */
package com.misafen.data

data class Voice(
    val id: String,
    val name: String = "",
    val provider: String = "",
    val speaker_id: String = "",
    val sex: Int = 0,
    val status: String = "ready",
)
