/*
 * Shows the signed-in account, server connection stats, credit balance with recent credit logs,
 * app version and a short device id, and lets the user change their password or log out from a
 * bottom sheet. The host registers the callback properties and may call setStopLocalVisible.
 * onViewCreated creates the Api and wires the buttons, then fires onBuilt. Each onResume runs
 * refresh, which starts the task, voice and credit requests. Their callbacks hop to the UI thread
 * and return early once the binding is cleared. Both list callbacks write the shared counters that
 * renderStats combines.
 */
package com.misafen.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.misafen.R
import com.misafen.data.Api
import com.misafen.databinding.FragmentMeBinding
import com.misafen.databinding.SheetAccountBinding

/**
 * 「我的」：展示登录账号、连接服务端、统计、积分、版本/检查更新、手机标识。
 *
 * 宿主通过回调接收动作：
 * - [onLogout]      → 退出登录
 * - [onOpenServer]  → 去填服务器地址
 * - [onCheckUpdate] → 检查更新
 * - [onStopLocal]   → 停止本地服务
 */
class MeFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Async callbacks test it for null before
     * touching any view.
     */
    private var _b: FragmentMeBinding? = null
    /**
     * Throws if read while no view exists, so code that can run after onDestroyView checks _b
     * first.
     */
    private val b get() = _b!!
    /**
     * Created in onViewCreated, which runs before onResume, so refresh can rely on it.
     */
    private lateinit var api: Api

    // 动作回调（宿主注册）
    var onBuilt: (() -> Unit)? = null           // 视图创建完后通知宿主
    /**
     * Each action callback is optional. While it is null, its button does nothing.
     */
    var onLogout: (() -> Unit)? = null
    var onOpenServer: (() -> Unit)? = null
    var onCheckUpdate: (() -> Unit)? = null
    var onStopLocal: (() -> Unit)? = null

    /**
     * Used whenever the server reports a clone cost of zero or less.
     */
    private val CLONE_COST_FALLBACK = 500   // 服务端未给出克隆费用时的兜底显示

    // 统计明细
    private var taskCount = -1
    /**
     * Like taskCount, -1 means no answer yet. renderStats shows 0 for it and keeps the connecting
     * status while voiceCount is below zero.
     */
    private var voiceCount = -1
    /**
     * Only listVoices writes these: connected on success, err on failure. A task-list failure
     * never sets err.
     */
    private var connected = false
    private var err: String? = null

    // ────────────────────────────────────────────────────

    override fun onCreateView(inflater: LayoutInflater, box: ViewGroup?, saved: Bundle?): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _b = FragmentMeBinding.inflate(inflater, box, false)
        return b.root
    }

    override fun onViewCreated(view: View, saved: Bundle?) {
        api = Api(requireContext())

        // 点用户卡片 → 账号弹出层（修改密码 / 退出登录）
        b.cardAccount.setOnClickListener { if (api.auth.loggedIn) showAccountSheet() }

        b.btnSetServer.setOnClickListener { onOpenServer?.invoke() }
        b.btnCheckUpdate.setOnClickListener { onCheckUpdate?.invoke() }
        b.btnStopLocal.setOnClickListener { onStopLocal?.invoke() }
        // Reset on every view creation, so the host must call setStopLocalVisible again after the
        // view is recreated.
        b.btnStopLocal.visibility = View.GONE   // 默认隐藏，由宿主通过 setStopLocalVisible 控制

        b.btnOpenWeb.setOnClickListener {
            runCatching {
                // An empty baseUrl falls back to the default URL. runCatching turns a failed
                // launch, such as no app handling the URI, into a toast.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(api.baseUrl.ifEmpty { Api.DEFAULT_BASE_URL })))
            }.onFailure { toast(getString(R.string.me_no_web)) }
        }

        // 版本号
        b.txtVersion.text = getString(
            R.string.me_version, UpdateChecker.currentVersion(requireContext())
        )
        // 设备标识（短）
        b.txtDevice.text = api.clientId.take(8)

        // Fires after the listeners and texts are set, so the host can safely call
        // setStopLocalVisible from it.
        onBuilt?.invoke()   // 绑定完成后通知宿主
    }

    /** 宿主通知本地服务状态变化，控制停止按钮可见性 */
    fun setStopLocalVisible(visible: Boolean) {
        // Calls made while there is no view are dropped, not stored.
        if (_b == null) return
        b.btnStopLocal.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so changes made elsewhere, such as a new server address, show
        // on return.
        refresh()
    }

    /**
     * The binding is released before super so no callback keeps using views that are being torn
     * down.
     */
    override fun onDestroyView() { _b = null; super.onDestroyView() }

    /**
     * Account text is rendered first, even with no server, because it needs only local auth state.
     */
    private fun refresh() {
        renderAccount()

        val base = api.baseUrl
        val hasServer = base.isNotEmpty()
        // 未填服务器地址时显示引导卡片
        b.cardNoServer.visibility = if (hasServer) View.GONE else View.VISIBLE

        // Without a server, stats show 0 and 0 with the no-server status. The early return also
        // skips loadCredits.
        if (!hasServer) {
            b.txtStats.text = getString(R.string.me_stats, 0, 0, getString(R.string.me_server_none))
            return
        }

        // Counters are reset so values from an earlier resume never mix with this round. The two
        // replies below may arrive in either order.
        taskCount = -1; voiceCount = -1; connected = false; err = null
        b.txtStats.text = getString(R.string.me_connecting)

        api.listTasks { r ->
            activity?.runOnUiThread {
                if (_b == null) return@runOnUiThread
                // On failure taskCount stays -1 and is shown as 0.
                r.getOrNull()?.let { taskCount = it.size }
                renderStats()
            }
        }
        api.listVoices { r ->
            activity?.runOnUiThread {
                if (_b == null) return@runOnUiThread
                // The reply is a pair; only the voice list is used.
                r.onSuccess { (voices, _) -> voiceCount = voices.size; connected = true }
                 .onFailure { err = it.message }
                renderStats()
            }
        }
        // Runs in parallel with the two list requests and updates its own card.
        loadCredits()
    }

    /** 拉取积分并渲染积分卡；管理员显示无限。 */
    private fun loadCredits() {
        // Logged-out users get no credits card.
        if (!api.auth.loggedIn) { b.cardCredits.visibility = View.GONE; return }
        b.cardCredits.visibility = View.VISIBLE
        // Admins get ∞ and no logs, without any network call.
        if (api.auth.isAdmin) {
            b.txtCredits.text = "∞"
            b.txtCredits.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2))
            b.txtCreditsUnit.visibility = View.GONE
            b.txtCreditsHint.text = getString(R.string.me_credits_admin)
            b.boxCreditLogs.visibility = View.GONE
            b.txtCreditEmpty.visibility = View.GONE
            return
        }
        // Shown again because the admin branch may have hidden it on an earlier refresh.
        b.txtCreditsUnit.visibility = View.VISIBLE
        api.myCredits { r ->
            activity?.runOnUiThread {
                if (_b == null) return@runOnUiThread
                r.onSuccess { c ->
                    b.txtCredits.text = Ui.num(c.credits)
                    b.txtCredits.setTextColor(ContextCompat.getColor(requireContext(), R.color.brand))
                    // Picks the free-clone or clone-cost text. Example: cloneVoiceCost 0 is shown
                    // as 500, while 300 is shown as 300.
                    b.txtCreditsHint.text = getString(
                        if (c.freeVoiceAvailable) R.string.me_credits_free_clone else R.string.me_credits_clone_cost,
                        if (c.cloneVoiceCost > 0) c.cloneVoiceCost else CLONE_COST_FALLBACK,
                    )
                    renderCreditLogs(c.logs)
                }.onFailure { e ->
                    b.txtCredits.text = "—"
                    b.txtCreditsHint.text = e.message ?: ""
                }
            }
        }
    }

    /** 渲染最近积分流水（仅取前 5 条），空则显示空状态。 */
    private fun renderCreditLogs(logs: List<Api.CreditLog>) {
        val box = b.boxCreditLogs
        // Cleared first, so repeated refreshes do not pile up rows.
        box.removeAllViews()
        if (logs.isEmpty()) {
            box.visibility = View.GONE
            b.txtCreditEmpty.visibility = View.VISIBLE
            return
        }
        b.txtCreditEmpty.visibility = View.GONE
        // Example: 8 logs give 5 rows plus a line for the 3 left over.
        val show = logs.take(5)
        val ctx = requireContext()
        // Example: at density 2.75, dp(8) gives 22 pixels (truncated).
        fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
        show.forEachIndexed { i, l ->
            val row = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                // Only rows after the first get a top margin, so the list starts flush with its
                // container.
                if (i > 0) layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).also { it.topMargin = dp(8) }
                setBackgroundResource(R.drawable.bg_chip)
                setPadding(dp(12), dp(8), dp(12), dp(8))
            }
            val time = TextView(ctx).apply {
                // createdAt is treated as epoch milliseconds and shown as month-day hour:minute in
                // the device time zone.
                text = java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.CHINA)
                    .format(java.util.Date(l.createdAt))
                setTextColor(ContextCompat.getColor(ctx, R.color.text_3)); textSize = 11f
                // Weights 1 and 1.4 split the width left over after the delta text between the
                // time and kind columns.
                layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
            }
            row.addView(time)
            val kind = TextView(ctx).apply {
                // Known kinds map to strings; any other kind is shown raw. A non-empty note is
                // appended after a middle dot.
                text = when (l.kind) {
                    "register_gift" -> getString(R.string.credit_kind_register_gift)
                    "live_open" -> getString(R.string.credit_kind_live_open)
                    "clone_voice" -> getString(R.string.credit_kind_clone_voice)
                    "live_minute" -> getString(R.string.credit_kind_live_minute)
                    "admin_grant" -> getString(R.string.credit_kind_admin_grant)
                    "admin_deduct" -> getString(R.string.credit_kind_admin_deduct)
                    else -> l.kind
                }.let { if (l.note.isNotEmpty()) "$it · ${l.note}" else it }
                setTextColor(ContextCompat.getColor(ctx, R.color.text_2)); textSize = 12f
                layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.4f).also { it.marginStart = dp(8) }
            }
            row.addView(kind)
            val delta = TextView(ctx).apply {
                // Only positive values get an explicit +. Negative values keep their own minus
                // sign, and zero is shown plain.
                text = (if (l.delta > 0) "+" else "") + l.delta
                // Zero counts as a gain for color.
                setTextColor(ContextCompat.getColor(ctx, if (l.delta >= 0) R.color.ok else R.color.err))
                textSize = 13f; typeface = android.graphics.Typeface.DEFAULT_BOLD
                layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).also { it.marginStart = dp(8) }
            }
            row.addView(delta)
            box.addView(row)
        }
        if (logs.size > 5) {
            val more = TextView(ctx).apply {
                text = getString(R.string.me_credits_more, logs.size - 5)
                setTextColor(ContextCompat.getColor(ctx, R.color.text_3))
                textSize = 11f; gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).also { it.topMargin = dp(8) }
            }
            box.addView(more)
        }
        box.visibility = View.VISIBLE
    }

    /**
     * Priority: a voice-list error wins, then no voice answer yet, then connected. A task-list
     * failure alone still shows connected.
     */
    private fun renderStats() {
        val status = when {
            err != null && !connected -> getString(R.string.server_failed, err ?: "")
            voiceCount < 0 -> getString(R.string.me_connecting)
            else -> getString(R.string.me_connected)
        }
        b.txtStats.text = getString(
            R.string.me_stats,
            taskCount.coerceAtLeast(0),
            voiceCount.coerceAtLeast(0),
            status
        )
    }

    private fun renderAccount() {
        // Logged-out text; the role hint appears only when logged in.
        if (!api.auth.loggedIn) {
            b.txtAccount.text = getString(R.string.me_not_logged)
            b.txtAccountHint.text = getString(R.string.me_not_logged_hint)
            return
        }
        b.txtAccount.text = api.auth.username
        b.txtAccountHint.text = getString(
            if (api.auth.isAdmin) R.string.me_role_admin else R.string.me_role_user
        )
    }

    // ────────────────────────────────────────────────────
    // 底部弹出层 · 修改密码 / 退出登录 - 点遮罩关闭
    // ────────────────────────────────────────────────────

    private fun showAccountSheet() {
        // With no host activity, no sheet is shown.
        val actx = activity ?: return
        val sb = SheetAccountBinding.inflate(layoutInflater)
        sb.txtUser.text = api.auth.username
        sb.txtRole.text = getString(
            if (api.auth.isAdmin) R.string.me_role_admin else R.string.me_role_user
        )

        // Full width at the bottom with a transparent window, so only bg_sheet draws, and the
        // screen behind dimmed to 0.6. A tap outside cancels it.
        val dlg = android.app.Dialog(actx).apply {
            requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
            setContentView(sb.root)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setGravity(Gravity.BOTTOM)
                setLayout(MATCH_PARENT, WRAP_CONTENT)
                addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                attributes = attributes.apply { dimAmount = 0.6f }
            }
            setCanceledOnTouchOutside(true)
        }

        // 弹出层背景
        sb.root.background = ContextCompat.getDrawable(actx, R.drawable.bg_sheet)

        /** 明文/密文切换按钮绑定 */
        fun bindEye(edit: android.widget.EditText, eye: android.widget.ImageButton) {
            // Each field keeps its own toggle state and starts masked.
            var visible = false
            eye.setImageResource(R.drawable.ic_eye_off)
            eye.setOnClickListener {
                visible = !visible
                edit.transformationMethod = if (visible) HideReturnsTransformationMethod.getInstance()
                    else PasswordTransformationMethod.getInstance()
                // Keeps the cursor at the end of the text after the transformation changes.
                edit.setSelection(edit.text.length)
                eye.setImageResource(if (visible) R.drawable.ic_eye else R.drawable.ic_eye_off)
            }
        }

        fun error(msg: String) {
            sb.txtError.text = msg; sb.txtError.visibility = View.VISIBLE
        }

        bindEye(sb.editOld, sb.btnOldEye)
        bindEye(sb.editNew, sb.btnNewEye)
        bindEye(sb.editAgain, sb.btnAgainEye)

        sb.btnClose.setOnClickListener { dlg.dismiss() }

        sb.btnConfirm.setOnClickListener {
            val old = sb.editOld.text.toString()
            val new = sb.editNew.text.toString()
            val again = sb.editAgain.text.toString()

            // Checks run in order: old or new empty, new shorter than 6, then mismatch. An empty
            // confirm field fails the mismatch check.
            when {
                old.isEmpty() || new.isEmpty() -> {
                    error(getString(R.string.login_need_both))
                    return@setOnClickListener
                }
                new.length < 6 -> {
                    error(getString(R.string.me_password_too_short))
                    return@setOnClickListener
                }
                new != again -> {
                    error(getString(R.string.me_pass_mismatch))
                    return@setOnClickListener
                }
            }
            sb.txtError.visibility = View.GONE
            // Disabled while the request is pending so it cannot be sent twice.
            sb.btnConfirm.isEnabled = false
            sb.btnConfirm.text = getString(R.string.me_confirming)

            // The reply uses the activity, not the fragment, since the fragment view may be gone
            // by then; accountMsg checks the binding.
            api.changePassword(old, new) { r ->
                actx.runOnUiThread {
                    sb.btnConfirm.isEnabled = true
                    sb.btnConfirm.text = actx.getString(R.string.me_confirm)
                    r.onSuccess {
                        // 同步本地记住的密码，避免下次登录用旧密码失败
                        if (api.auth.savedUser.isNotEmpty()) {
                            // Only when a user is saved: stores the new password and keeps the
                            // current autoLogin value.
                            api.auth.rememberCredentials(api.auth.savedUser, new, true, api.auth.autoLogin)
                        }
                        // Dismissing a dialog of a destroyed activity is skipped.
                        if (!actx.isDestroyed) dlg.dismiss()
                        accountMsg(actx.getString(R.string.me_password_saved), true)
                    }.onFailure { e ->
                        error(e.message ?: actx.getString(R.string.login_failed))
                    }
                }
            }
        }

        sb.btnLogout.setOnClickListener {
            // Logout asks for confirmation, then closes the sheet before handing off to the host.
            AlertDialog.Builder(actx)
                .setMessage(R.string.me_logout_confirm)
                .setPositiveButton(R.string.me_logout) { _, _ ->
                    dlg.dismiss()
                    onLogout?.invoke()
                }
                .setNegativeButton(R.string.cancel_start, null)
                .show()
        }

        dlg.show()
    }

    // 账号相关提示（如密码修改成功）
    private fun accountMsg(text: String, ok: Boolean) {
        // Called from an async reply, so it may arrive after the view is gone.
        if (_b == null) return
        b.txtAccountMsg.text = text
        b.txtAccountMsg.setTextColor(
            if (ok) ContextCompat.getColor(requireContext(), R.color.brand)
            else ContextCompat.getColor(requireContext(), R.color.err)
        )
        b.txtAccountMsg.visibility = View.VISIBLE
    }

    /**
     * requireContext throws if the fragment is detached. It is only called from a click on this
     * fragment's own view.
     */
    private fun toast(s: String) = Toast.makeText(requireContext(), s, Toast.LENGTH_SHORT).show()
}
