/*
 * Speech provider status, where every field defaults to empty, false or null.
 */
package com.misafen.data

data class TtsStatus(
    val provider: String = "",
    val aliyun: Boolean = false,
    val aliyunModel: String = "",
    val edge: Boolean = false,
    val edgeVia: String? = null,
)
