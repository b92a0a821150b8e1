/*
 * Handles the play-page URL: if it is non-empty and the playback service is running, the URL is
 * saved on the activity and the live hint card becomes tap-to-copy.
 */
package com.misafen.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.misafen.service.PlaybackService

/** 有网址且服务在运行时，用 live_hint 卡显示"电脑播放页"网址，点击复制到剪贴板 */
class PlayUrlHintHandler(
    private val svc: PlaybackService,
    private val activity: TaskActivity,
) : (String?) -> Unit {
    override fun invoke(url: String?) {
        // A null or empty URL, or a stopped service, leaves the card and the stored URL untouched.
        if (!url.isNullOrEmpty() && svc.currentState().running) {
            activity.playUrl = url
            with(activity.b.cardLiveHint) {
                text = "电脑播放页（声音仍从这台手机出）：点此复制网址"
                // The click reads activity.playUrl at tap time, so the newest stored URL is
                // copied; a null value copies an empty string.
                setOnClickListener {
                    (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                        .setPrimaryClip(ClipData.newPlainText("playUrl", activity.playUrl ?: ""))
                    activity.toast("网址已复制，在电脑浏览器打开（需和手机同一个 WiFi）")
                }
            }
        }
    }
}
