/*
 * Handles the answer-question result on the UI thread, toasting either success or the failure
 * message.
 */
package com.misafen.ui

import com.misafen.R

// 回答未确认问题提交结果
internal class AnswerQuestionResultHandler(
    private val activity: TaskActivity,
) : (Result<Unit>) -> Unit {
    override fun invoke(r: Result<Unit>) {
        activity.runOnUiThread {
            // Only success reloads the unanswered and keyword lists; a failure leaves both lists
            // as they are.
            if (r.isSuccess) {
                activity.toast(activity.getString(R.string.saved))
                activity.loadUnanswered()
                activity.loadKeywords()
            }
            r.exceptionOrNull()?.let { activity.toast("保存失败：${it.message}") }
        }
    }
}
