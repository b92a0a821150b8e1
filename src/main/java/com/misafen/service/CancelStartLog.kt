/*
 * Callback for backend calls made during cancel: failures are logged with the pending id, and
 * successes are ignored.
 */
package com.misafen.service

import android.util.Log

/** 取消时后端调用失败 → 记一行日志 */
internal class CancelStartLog(private val pendingId: String) : (Result<Any?>) -> Unit {
    override fun invoke(r: Result<Any?>) {
        r.exceptionOrNull()?.let { Log.i("PlaybackService", "取消时收后端 $pendingId：${it.message}") }
    }
}
