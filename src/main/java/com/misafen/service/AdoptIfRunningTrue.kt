/*
 * Callable that always reports true to cb when invoked.
 */
package com.misafen.service

/** 直接回调 true */
internal class AdoptIfRunningTrue(private val cb: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() { cb(true) }
}
