/*
 * Renders tasks as cards whose badge, secondary line and main button are derived on each bind from
 * the task's live flags and server status, plus two adapter-held states: the one in-progress start
 * passed in through setStartUi and the set of tasks whose start is unconfirmed. Both setters store
 * the new state and then call notifyItemChanged, so the next bind reads it. DiffUtil only sees
 * Task values, which is why these extra states trigger their own refreshes. Clicks are forwarded
 * to the constructor callbacks or to onCancelStart.
 */
package com.misafen.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.misafen.R
import com.misafen.data.Task
import com.misafen.databinding.ItemTaskBinding

/**
 * 任务卡片列表。
 *
 * 卡片按钮有四态：启动中（取消启动）/ 启动状态不确定（刷新）/ 空闲（进入房间）/ 运行中（停止）。
 *
 * 启动中的状态由外部通过 [setStartUi] 注入。
 */
class TaskAdapter(
    private val onStart: (Task) -> Unit,
    private val onStop: (Task) -> Unit,
    private val onDetail: (Task) -> Unit,
) : ListAdapter<Task, TaskAdapter.VH>(DIFF) {

    /**
     * 启动中期间的 UI 状态。
     * - [starting]: true 时该 taskId 行按钮变 "取消启动"（onClick 走 onCancelStart 回调）
     * - [taskId]: 启动中的任务 ID（可空）
     * - [step]: 启动中该行次行显示的状态文案
     * - [runStartedAt]: 开始运行的时间（可空）
     */
    data class StartUi(
        val starting: Boolean,
        val taskId: String?,
        val step: String,
        val runStartedAt: Long?,
    )

    /**
     * Read by every bind. The default value means no task is starting, so no row shows the
     * starting state.
     */
    @Volatile
    private var startUi: StartUi = StartUi(false, null, "", null)

    /**
     * 启动中的"取消启动"回调。为空时回退到 [onStart]。
     */
    var onCancelStart: ((Task) -> Unit)? = null

    /**
     * 设置启动中 UI 状态，并刷新所有行。
     */
    fun setStartUi(ui: StartUi) {
        startUi = ui
        // Every row is rebound rather than just the new taskId's row, so the row that was starting
        // before also drops its cancel button.
        currentList.forEachIndexed { i, _ ->
            notifyItemChanged(i)
        }
    }

    /**
     * "启动状态不确定"的任务 ID 集合：这些行按"启动状态不确定"渲染，
     * 按钮点击走 [onStart] 重新启动。
     */
    @Volatile
    private var uncertainIds: Set<String> = emptySet()

    /** 某行当前是否处于"启动状态不确定"。 */
    fun isUncertain(taskId: String): Boolean = taskId in uncertainIds

    /** 设置"启动状态不确定"的任务集合，并局部刷新受影响的行。 */
    fun setUncertain(ids: Set<String>) {
        // An equal set skips all rebinding.
        if (ids == uncertainIds) return
        uncertainIds = ids
        // Only rows in the new set, plus the currently starting row, are notified.
        currentList.forEachIndexed { i, t ->
            if (t.id in ids || startUi.taskId == t.id) notifyItemChanged(i)
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Task>() {
            // Rows are matched by id alone, so an edited task keeps its row and is rebound in
            // place.
            override fun areItemsTheSame(a: Task, b: Task) = a.id == b.id
            // Contents use Task's equals, so any field change it detects rebinds the row. startUi
            // and uncertainIds are not part of this comparison.
            override fun areContentsTheSame(a: Task, b: Task) = a == b
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, vt: Int): VH =
        VH(ItemTaskBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * getItem reads from the list last submitted to the ListAdapter.
     */
    override fun onBindViewHolder(h: VH, i: Int) = h.bind(getItem(i))

    inner class VH(private val b: ItemTaskBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(t: Task) {
            val ctx = b.root.context
            b.txtName.text = t.name

            // ── 状态判定 ──────────────────────────────────────────────────────
            val running = t.live?.running == true
            val paused  = t.live?.paused == true
            // 服务端 status 为 running 且不 stale，视为后端仍在直播。
            val backend = t.status == "running" && !t.stale
            val st = startUi
            // Both conditions must hold. A starting state for another task, or starting set to
            // false, leaves this row unaffected.
            val startingHere = st.starting && st.taskId == t.id
            // "启动状态不确定"：该任务在不确定集合中且不在启动中。
            val uncertain = !startingHere && t.id in uncertainIds

            // ── 徽章 ──────────────────────────────────────────────────────────
            val badgeLive = when {
                // The order of the cases sets precedence. For example, a task with live.running
                // and live.paused both true matches paused first and shows PAUSED, not LIVE.
                startingHere -> Ui.Live.PAUSED
                paused       -> Ui.Live.PAUSED
                running      -> Ui.Live.LIVE
                backend      -> Ui.Live.PAUSED
                uncertain    -> Ui.Live.PAUSED
                else         -> Ui.Live.IDLE
            }
            // The label uses the same precedence as badgeLive, so the text and the badge style
            // always come from the same case.
            Ui.badge(
                b.badgeStatus, badgeLive,
                when {
                    startingHere -> ctx.getString(R.string.starting)
                    paused       -> ctx.getString(R.string.paused)
                    running      -> ctx.getString(R.string.live)
                    backend      -> ctx.getString(R.string.backend_live)
                    uncertain    -> ctx.getString(R.string.start_unconfirmed_short)
                    else         -> ctx.getString(R.string.idle)
                },
            )

            // ── 次行：启动中显示步骤文案；其它场景显示提示或房间号 ──────────────
            // 整数语速不带小数点
            fun formatSpeed(s: Double): String =
                if (s % 1.0 == 0.0) s.toInt().toString() else s.toString()
            // For example, room_id null with live_room_url set skips the no-room case and shows
            // "房间 已配置".
            b.txtMeta.text = when {
                startingHere -> st.step
                // 启动状态不确定：显示提示，不显示房间号。
                uncertain -> ctx.getString(R.string.start_unconfirmed)
                t.live_room_url == null && t.room_id == null -> ctx.getString(R.string.no_room)
                else -> "房间 ${t.room_id ?: "已配置"}"
            }
            b.txtMeta.setTextColor(ctx.getColor(
                if (startingHere) R.color.brand else R.color.text_2,
            ))

            // ── 语速 + 目标字数 ──────────────────────────────────────────────
            val badgeTexts = buildList {
                // formatSpeed turns 1.0 into "1" and 1.25 into "1.25". The target-word badge is
                // added only for positive counts.
                add("语速 ${formatSpeed(t.play_speed)}×")
                if (t.target_word_num > 0) add("目标 ${Ui.num(t.target_word_num)} 字")
            }
            // badgeTexts holds at most two entries here; slots past its size are cleared and hidden.
            listOf(b.txtBadge1, b.txtBadge2, b.txtBadge3).forEachIndexed { idx, tv ->
                tv.text = badgeTexts.getOrNull(idx)
                Ui.setVisible(tv, idx < badgeTexts.size)
            }

            // ── 按钮：启动中 / 启动状态不确定 / 空闲 / 运行 四态 ────────────────
            val stopping = running || paused || backend
            // The order is starting, then uncertain, then stop or enter. Each branch sets the
            // text, background, colour, icon, tint and listener, so a recycled holder carries
            // nothing over from its previous task.
            if (startingHere) {
                // 启动中：按钮变“取消启动”，柔和品牌色，点它走 onCancelStart
                b.btnStart.text = ctx.getString(R.string.cancel_start)
                b.btnStart.setBackgroundResource(R.drawable.bg_btn_brand_soft)
                b.btnStart.setTextColor(ctx.getColor(R.color.brand))
                b.btnStart.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_close, 0, 0, 0)
                b.btnStart.compoundDrawableTintList = Ui.tint(ctx, R.color.brand)
                // When onCancelStart is null, the click falls back to onStart.
                b.btnStart.setOnClickListener { onCancelStart?.invoke(t) ?: onStart(t) }
            } else if (uncertain) {
                // 启动不确定：按钮显示刷新（柔和品牌色），点它 → onStart。
                b.btnStart.text = ctx.getString(R.string.refresh)
                b.btnStart.setBackgroundResource(R.drawable.bg_btn_brand_soft)
                b.btnStart.setTextColor(ctx.getColor(R.color.brand))
                b.btnStart.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_refresh, 0, 0, 0)
                b.btnStart.compoundDrawableTintList = Ui.tint(ctx, R.color.brand)
                b.btnStart.setOnClickListener { onStart(t) }
            } else {
                // stopping is true for live running, live paused or backend-running tasks. Any of
                // these shows a danger-styled stop button.
                b.btnStart.text = ctx.getString(if (stopping) R.string.stop else R.string.enter_room)
                b.btnStart.setBackgroundResource(
                    if (stopping) R.drawable.bg_btn_danger else R.drawable.bg_btn_primary,
                )
                b.btnStart.setTextColor(
                    ctx.getColor(if (stopping) R.color.err else R.color.on_brand),
                )
                b.btnStart.setCompoundDrawablesWithIntrinsicBounds(
                    if (stopping) R.drawable.ic_stop else R.drawable.ic_live_tv,
                    0, 0, 0,
                )
                b.btnStart.compoundDrawableTintList = Ui.tint(
                    ctx, if (stopping) R.color.err else R.color.on_brand,
                )
                // The enter-room state does not call onStart. It opens the task through onDetail.
                b.btnStart.setOnClickListener { if (stopping) onStop(t) else onDetail(t) }
            }

            // ── 次要按钮 + 整卡点击 ──────────────────────────────────────────
            b.btnDetail.setOnClickListener { onDetail(t) }
            // The secondary button and a tap anywhere on the card both call onDetail, whatever
            // state the row is in.
            b.root.setOnClickListener { onDetail(t) }
        }
    }
}
