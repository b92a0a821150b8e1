/*
 * Stores a picked voice id, which may be null, in the assistant or anchor form field, chosen by
 * the assistant flag, and repaints the matching label with emptyLabel.
 */
package com.misafen.ui

// 选择声音回调
internal class VoicePickHandler(
    private val assistant: Boolean,
    private val activity: TaskActivity,
    private val emptyLabel: String,
) : (String?) -> Unit {
    override fun invoke(id: String?) {
        if (assistant) {
            activity.formAssistantVoice = id
            activity.paintVoice(activity.b.txtVoiceAssistant, id, emptyLabel)
        } else {
            activity.formAnchorVoice = id
            activity.paintVoice(activity.b.txtVoice, id, emptyLabel)
        }
        // In both branches, any running voice preview is stopped and the dirty state is
        // recomputed.
        activity.stopVoicePreview()
        activity.refreshDirty()
    }
}
