/*
 * Handles an unanswered-question delete result on the UI thread: toasts any failure message, then
 * reloads the unanswered list in every case.
 */
package com.misafen.ui

// 删除未确认问题
internal class DeleteQuestionResultHandler(
    private val activity: TaskActivity,
) : (Result<Unit>) -> Unit {
    override fun invoke(r: Result<Unit>) {
        activity.runOnUiThread {
            r.exceptionOrNull()?.let { activity.toast("删除失败：${it.message}") }
            activity.loadUnanswered()
        }
    }
}
