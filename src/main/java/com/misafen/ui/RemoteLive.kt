package com.misafen.ui

/**
 * 远程直播间的状态。
 *
 * @param taskId 任务 id。
 * @param taskName 显示名。
 * @param paused 是否暂停。
 * @param connected 是否已连接。
 * @param roomUrl 直播间链接（可能为 null）。
 */
data class RemoteLive(
    val taskId: String,
    val taskName: String,
    val paused: Boolean,
    val connected: Boolean,
    val roomUrl: String? = null
)
