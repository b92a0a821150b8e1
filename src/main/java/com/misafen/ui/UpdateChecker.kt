/*
 * Fetches the latest release through Api and compares its version string with the installed
 * versionName to decide whether an update exists. Versions become lists of numeric segments
 * compared left to right, and check wraps the result in Status for the callback. pendingInstall is
 * a process-wide holder that this object neither reads nor writes.
 */
package com.misafen.ui

import android.content.Context
import com.misafen.data.Api
import java.io.File

/**
 * 检查更新：取最新发布版，和当前版本号比较。
 */
object UpdateChecker {

    /** 待安装的 APK 文件。 */
    var pendingInstall: File? = null

    fun currentVersion(ctx: Context): String = try {
        // Any failure or null versionName yields "", which parts() turns into [0], so any release
        // with a nonzero segment counts as newer.
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
    } catch (e: Exception) { "" }

    /** latest 比 current 新时返回 true。 */
    fun isNewer(latest: String, current: String): Boolean =
        compare(latest, current) > 0

    /**
     * Only the leading digits of each segment count: "v1.2.3-beta" becomes [1,2,3] and "1.x"
     * becomes [1,0].
     */
    private fun parts(s: String): List<Int> = s.trim().trimStart('v', 'V')
        .split('.')
        .map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }

    fun compare(a: String, b: String): Int {
        val x = parts(a); val y = parts(b)
        // Missing segments count as zero, so "1.2" equals "1.2.0". The sign comes from the first
        // unequal segment: compare("1.10","1.9") returns 1.
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = (x.getOrNull(i) ?: 0) - (y.getOrNull(i) ?: 0)
            if (d != 0) return d
        }
        return 0
    }

    /**
     * 查最新版。
     */
    fun check(api: Api, ctx: Context, cb: (Result<Status>) -> Unit) {
        api.latestRelease { r ->
            cb(r.map { rel ->
                Status(rel, isNewer(rel.version, currentVersion(ctx)), currentVersion(ctx))
            })
        }
    }

    data class Status(val latest: Api.AppRelease?, val newer: Boolean, val current: String)
}
