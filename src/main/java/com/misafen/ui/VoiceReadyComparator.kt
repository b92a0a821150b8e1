/*
 * Sorts voices whose status is "ready" first; all other statuses compare equal to each other.
 */
package com.misafen.ui

import com.misafen.data.Voice

// 就绪的排前面
internal class VoiceReadyComparator : Comparator<Voice> {
    override fun compare(a: Voice, b: Voice): Int =
        compareValues(if (a.status != "ready") 1 else 0, if (b.status != "ready") 1 else 0)
}
