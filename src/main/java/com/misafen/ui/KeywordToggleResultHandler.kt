/*
 * Handles the result of a keyword switch toggle; failures roll the switch back to the keyword's
 * enabled value and do nothing on success.
 */
package com.misafen.ui

import android.widget.Switch
import com.misafen.data.Keyword

/** 关键字开关的回调：失败时回滚开关，不改动 [keyword]。 */
class KeywordToggleResultHandler(
    private val activity: TaskActivity,
    private val sw: Switch,
    private val keyword: Keyword,
) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        // The result may arrive on any thread, so the toast and the switch change are posted to
        // the UI thread.
        activity.runOnUiThread {
            if (result.isFailure) {
                activity.toast("切换失败：${result.exceptionOrNull()?.message}")
                sw.isChecked = keyword.enabled         // 回滚
            }
        }
    }
}
