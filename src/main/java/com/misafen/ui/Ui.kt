/*
 * Gathers small view helpers for screens: status badges coloured from the Live enum, duration and
 * number formatting, edge-to-edge window setup with inset padding, opening the overlay permission
 * page, list setup, a single-choice chip group, tab colouring and a size-capped byte reader for
 * content Uris. Most helpers keep no state and act only on the views passed in. ChipGroup is the
 * exception: it holds the selected index and rewrites every chip's selected flag and colour on
 * each pick. edgeToEdge leaves an inset listener on the decor view, so padding follows later inset
 * changes too.
 */
package com.misafen.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.WindowInsetsController
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.misafen.R
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * 通用 UI 工具：显示需求。
 */
object Ui {

    /** 状态徽章：LIVE / PAUSED / IDLE，各自带文字、前景色和徽章背景。 */
    enum class Live(val label: Int, val color: Int, val badge: Int) {
        /**
         * Each entry holds resource IDs, not resolved values; badge() resolves them against the
         * TextView's own context.
         */
        LIVE(R.string.live, R.color.ok, R.drawable.bg_badge_ok),
        PAUSED(R.string.paused, R.color.warn, R.drawable.bg_badge_warn),
        IDLE(R.string.idle, R.color.text_3, R.drawable.bg_badge_idle)
    }

    fun badge(tv: TextView, live: Live, text: CharSequence? = null) {
        // A caller-supplied text replaces the enum label, but the colour and background still
        // follow live.
        tv.text = text ?: tv.context.getString(live.label)
        tv.setTextColor(ContextCompat.getColor(tv.context, live.color))
        tv.setBackgroundResource(live.badge)
        // Clearing the background tint lets the badge drawable show its own colours instead of any
        // tint set earlier.
        tv.backgroundTintList = null
        // Compound drawables are tinted with the same colour as the text, so icon and label match.
        tv.compoundDrawableTintList = tint(tv.context, live.color)
    }

    /** 把颜色资源转成 ColorStateList。 */
    fun tint(ctx: Context, color: Int): ColorStateList =
        ColorStateList.valueOf(ContextCompat.getColor(ctx, color))

    /** 按时、分、秒格式化时长。 */
    fun clock(ms: Long): String {
        // Integer division drops the milliseconds and negative input clamps to zero. For example,
        // 3725000 ms gives s=3725 and prints "01:02:05". Hours never wrap, so 100 hours prints
        // "100:00:00".
        val s = (ms / 1000).coerceAtLeast(0L)
        return "%02d:%02d:%02d".format(s / 3600, (s % 3600) / 60, s % 60)
    }

    /** 格式化时长，不足一小时只用分、秒。 */
    fun clockShort(ms: Long): String {
        val s = (ms / 1000).coerceAtLeast(0L)
        // From 3600 s up, the hours are unpadded, so 3725 s prints "1:02:05"; below that, 125 s
        // prints "02:05".
        return if (s >= 3600)
            "%d:%02d:%02d".format(s / 3600, (s % 3600) / 60, s % 60)
        else
            "%02d:%02d".format(s / 60, s % 60)
    }

    /** 格式化数字。 */
    fun num(n: Int): String = "%,d".format(n)

    /** 沉浸式：内容铺到系统栏下面。传入需要避让的容器，按系统栏高度补内边距。 */
    fun edgeToEdge(activity: Activity, topPaddingTarget: View? = null, bottomPaddingTarget: View? = null) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // Passing the same flags as both mask and value turns on dark icons for light bars; older
        // releases get this through the systemUiVisibility flags.
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(false)
        }
        // The base padding is captured once, outside the listener. Each inset pass then adds the
        // bar height to the original value instead of stacking. For example, 16 px of top padding
        // plus a 24 px status bar stays at 40 on every pass.
        val topBase = topPaddingTarget?.paddingTop ?: 0
        val bottomBase = bottomPaddingTarget?.paddingBottom ?: 0
        // Returning the insets unchanged lets them keep propagating to child views after the
        // padding is applied.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets ->
            val sys = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            topPaddingTarget?.setPadding(
                topPaddingTarget.paddingLeft, topBase + sys.top,
                topPaddingTarget.paddingRight, topPaddingTarget.paddingBottom
            )
            bottomPaddingTarget?.setPadding(
                bottomPaddingTarget.paddingLeft, bottomPaddingTarget.paddingTop,
                bottomPaddingTarget.paddingRight, bottomBase + sys.bottom
            )
            insets
        }
        // Requests an inset dispatch at once so the padding applies even if insets were already
        // dispatched before the listener was set.
        ViewCompat.requestApplyInsets(window.decorView)
    }

    fun openOverlayPermission(activity: Activity) {
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:${activity.packageName}")
        )
        // Both launches are wrapped, so if the fallback page also fails to open, nothing happens
        // and no exception reaches the caller.
        runCatching { activity.startActivity(intent) }.onFailure {
            // 打不开悬浮窗权限页时退回到应用详情页。
            runCatching {
                activity.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:${activity.packageName}")
                    )
                )
            }
        }
    }

    fun setVisible(v: View, visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        v.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** 列表通用配置。 */
    fun list(rv: RecyclerView) {
        rv.layoutManager = LinearLayoutManager(rv.context)
        // With no item animator, item changes appear instantly, without change animations.
        rv.itemAnimator = null
        rv.overScrollMode = View.OVER_SCROLL_NEVER
    }

    /** 段选控件：一组 TextView 选一个，接管选中态和颜色。 */
    class ChipGroup(private val chips: List<TextView>, private var onPick: ((Int) -> Unit)? = null) {

        /**
         * Starts at 0 to match the highlight applied in init.
         */
        private var selected = 0

        init {
            chips.forEachIndexed { i, tv -> tv.setOnClickListener { select(i, notify = true) } }
            // The first chip is highlighted without calling onPick, so the callback fires only on
            // taps or later notifying selects.
            select(0, notify = false)
        }

        var index: Int
            get() = selected
            set(v) {
                // Setting index from code updates the highlight without calling onPick, so a saved
                // choice can be restored without triggering the handler.
                select(v, notify = false)
            }

        private fun select(i: Int, notify: Boolean) {
            selected = i
            // Every chip is rewritten on each call: the chip at i gets the brand colour and
            // selected state, and all others revert to text_2 and unselected.
            chips.forEachIndexed { idx, tv ->
                tv.isSelected = idx == i
                tv.setTextColor(
                    ContextCompat.getColor(tv.context, if (idx == i) R.color.brand else R.color.text_2)
                )
            }
            if (notify) onPick?.invoke(i)
        }
    }

    /** 底部 Tab：图标加文字一起变色。 */
    fun navItem(root: View, icon: ImageView, label: TextView, selected: Boolean) {
        val ctx = root.context
        // Marking root selected lets state-list drawables on it follow the tab state; icon and
        // label share one resolved colour.
        root.isSelected = selected
        val c = ContextCompat.getColor(ctx, if (selected) R.color.brand else R.color.text_3)
        icon.imageTintList = ColorStateList.valueOf(c)
        label.setTextColor(c)
    }

    /**
     * 从 Uri 读字节，声明的长度超过上限直接拒绝；没声明长度的，读过上限也拒绝。
     */
    @Throws(IOException::class)
    fun readBytes(ctx: Context, uri: Uri, maxBytes: Int): ByteArray {
        // A null descriptor or an unknown length (-1) skips this early check. For example, a 5 MB
        // file with a 2 MB cap throws "文件 5120KB，超过上限 2048KB" before any byte is read.
        val declared = ctx.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1L
        if (declared > maxBytes) {
            throw IOException("文件 " + declared / 1024 + "KB，超过上限 " + maxBytes / 1024 + "KB")
        }
        return ctx.contentResolver.openInputStream(uri)?.use { s ->
            val out = ByteArrayOutputStream(); val buf = ByteArray(8192)
            // Checking the size after each 8 KiB write keeps memory near maxBytes plus one buffer,
            // even when the declared length was missing or wrong.
            while (true) { val n = s.read(buf); if (n < 0) break; out.write(buf, 0, n)
                if (out.size() > maxBytes) throw IOException("文件超过上限 " + maxBytes / 1024 + "KB") }
            out.toByteArray()
        } ?: throw IOException("读不到这个文件")
    }
}
