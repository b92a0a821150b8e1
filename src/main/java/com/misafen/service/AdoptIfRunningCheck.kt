/*
 * Callable that either joins the backend's matching live session or reports false, so callers can
 * run it as a plain () -> Unit.
 */
package com.misafen.service

import android.util.Log
import com.misafen.data.Task

/**
 * "本机后端已有这场 → 直接接入而不是新开"分支：
 *  - busy 非空且 task_id 与本机后端在播的一致 → attachLive(task) 接入；
 *    接入结果是否成功交给 cb。
 *  - 其余情况 → cb(false)（没接）。
 */
internal class AdoptIfRunningCheck(
    private val busy: Pair<String, String>?,
    private val task: Task,
    private val cb: (Boolean) -> Unit,
    private val service: PlaybackService,
) : () -> Unit {
    override fun invoke() {
        if (busy != null && busy.first == task.id) {
            Log.i("PlaybackService", "本机后端已有这场 ${task.id}，直接接入而不是新开")
            // cb gets true only if attachLive's Result succeeds, and the return skips cb(false),
            // so cb fires exactly once.
            service.attachLive(task) { r -> cb(r.isSuccess) }
            return
        }
        cb(false)
    }
}
