/*
 * Robolectric tests for the scripts and keyword tabs of TaskActivity, served by a MockWebServer
 * whose dispatcher looks up a route table keyed by "METHOD path" with the query string dropped,
 * answering 200 {"ok":true} for anything unlisted. Every request is kept in seen, and request()
 * waits for the n-th matching one and parses its body, so tests assert on what the UI sent without
 * fixed sleeps. route() can change an answer mid-test to make the next call fail or return other
 * data. Dialog helpers take the newest dialog, fill its EditTexts in tree order and press its
 * buttons.
 */
package com.misafen.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.misafen.TestEnv
import com.misafen.databinding.ActivityTaskBinding
import com.misafen.databinding.ItemKeywordBinding
import com.misafen.databinding.ItemScriptBinding
import com.misafen.databinding.ItemUnansweredBinding
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** 任务控制台第二部分：脚本、AI 生成、关键词回复、未回答问题，经 TaskActivity 打到 MockWebServer。 */
@RunWith(RobolectricTestRunner::class)
class TaskScriptsTest {
    private lateinit var server: MockWebServer
    /**
     * Appended on server threads and read on the test thread.
     */
    private val seen = CopyOnWriteArrayList<RecordedRequest>()
    /** "METHOD /path" → (状态码, 响应体)；没列出的回 200 {"ok":true} */
    private val routes = HashMap<String, Pair<Int, String>>()

    @Before fun setUp() {
        server = TestEnv.backend()
        // Baseline task so the screen can open; other endpoints fall back to the default.
        routes["GET /api/tasks/t1"] = 200 to """{"task":{"id":"t1","name":"房间","status":"idle"}}"""
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                seen.add(request)
                // The query string is cut before lookup, so routes match regardless of parameters.
                val (code, body) = synchronized(routes) { routes["${request.method} ${request.path!!.substringBefore('?')}"] }
                    ?: (200 to """{"ok":true}""")
                return MockResponse().setResponseCode(code).setBody(body)
            }
        }
        TestEnv.pointAt(server)
        TestEnv.signIn()
    }

    @After fun tearDown() = server.shutdown()

    private fun route(key: String, body: String, code: Int = 200) = synchronized(routes) { routes[key] = code to body }

    private fun open(): ActivityTaskBinding {
        val intent = Intent(TestEnv.app, TaskActivity::class.java).putExtra("taskId", "t1").putExtra("taskName", "房间")
        // Returns the view binding, not the activity.
        return Robolectric.buildActivity(TaskActivity::class.java, intent).setup().get().b
    }

    private fun count(method: String, path: String) = seen.count { it.method == method && it.path!!.substringBefore('?') == path }

    /** 等到第 n 个这样的请求到达，返回它的 JSON 请求体 */
    private fun request(method: String, path: String, n: Int = 1): JSONObject {
        TestEnv.waitUntil { count(method, path) >= n }
        val r = seen.filter { it.method == method && it.path!!.substringBefore('?') == path }[n - 1]
        // clone() reads a copy, so the recorded body is not consumed and the same request can be
        // parsed again; a blank body such as a bare DELETE yields an empty JSONObject.
        return r.body.clone().readUtf8().let { if (it.isBlank()) JSONObject() else JSONObject(it) }
    }

    /**
     * Reads view id from every child row; a row without it throws.
     */
    private fun rows(list: LinearLayout, id: Int) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id)!!.text.toString() }

    private fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Collects EditTexts depth-first in layout order, which is the order fill() assigns texts.
     */
    private fun edits(v: View): List<EditText> = when (v) {
        is EditText -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { edits(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun checks(v: View): List<CheckBox> = when (v) {
        is CheckBox -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { checks(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** 在最新的对话框里依次填输入框，再点“确定” */
    private fun fill(vararg texts: String): AlertDialog {
        val d = dialog()
        // zip stops at the shorter list: extra fields keep their text and extra strings are
        // ignored.
        edits(d.window!!.decorView).zip(texts).forEach { (e, t) -> e.setText(t) }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return d
    }

    private fun yes() = dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * Two anchor scripts with sort_order 3 and 1 plus one interrupt script; the anchor tab should
     * show only two rows.
     */
    @Test fun scriptsListAddEditDeleteClear() {
        route("GET /api/tasks/t1/scripts", """{"scripts":[
            {"id":"s3","script_type":"anchor","content":"第三","sort_order":3},
            {"id":"i1","script_type":"interrupt","content":"插播","sort_order":0},
            {"id":"s1","script_type":"anchor","content":"第一","sort_order":1}]}""")
        val b = open()
        b.tabScripts.performClick()
        TestEnv.waitUntil { b.listScripts.childCount == 2 }
        // 只列当前类型，按权重排
        assertEquals(listOf("第一", "第三"), rows(b.listScripts, com.misafen.R.id.txtContent))
        assertEquals(View.GONE, b.txtScriptsEmpty.visibility)

        // 添加：一行一条，空输入被拒且对话框不关
        b.btnAddScript.performClick()
        // Whitespace and newlines only are refused: the dialog stays open and no POST is sent.
        val d = fill("  \n ")
        assertTrue(d.isShowing)
        assertEquals(0, count("POST", "/api/tasks/t1/scripts"))
        // "甲\n\n 乙 " becomes ["甲","乙"]: each line is trimmed and blank lines dropped.
        fill("甲\n\n 乙 ")
        val add = request("POST", "/api/tasks/t1/scripts")
        assertEquals("anchor", add.getString("script_type"))
        assertEquals(listOf("甲", "乙"), add.getJSONArray("contents").let { a -> (0 until a.length()).map { a.getString(it) } })
        TestEnv.waitUntil { count("GET", "/api/tasks/t1/scripts") >= 2 }   // 加完重新拉列表

        // 编辑第一行
        TestEnv.waitUntil { b.listScripts.childCount == 2 }
        // Row 0 is s1 because the list is ordered by sort_order.
        ItemScriptBinding.bind(b.listScripts.getChildAt(0)).btnEditScript.performClick()
        fill("第一（改）")
        assertEquals("第一（改）", request("PUT", "/api/scripts/s1").getString("content"))

        // 删除第二行：先确认
        TestEnv.waitUntil { b.listScripts.childCount == 2 }
        // Row 1 is s3, the second after sorting.
        ItemScriptBinding.bind(b.listScripts.getChildAt(1)).btnDeleteScript.performClick()
        yes()
        request("DELETE", "/api/scripts/s3")

        // 切到插播脚本再清空：只清这一类
        b.tabScriptInterrupt.performClick()
        TestEnv.waitUntil { b.listScripts.childCount == 1 }
        assertEquals(listOf("插播"), rows(b.listScripts, com.misafen.R.id.txtContent))
        // Emptied before clearing so the reload after the clear shows the empty state.
        route("GET /api/tasks/t1/scripts", """{"scripts":[]}""")
        b.btnClearScripts.performClick()
        yes()
        // The clear call carries the current tab's type in its body, interrupt here.
        assertEquals("interrupt", request("DELETE", "/api/tasks/t1/scripts").getString("script_type"))
        TestEnv.waitUntil { b.txtScriptsEmpty.visibility == View.VISIBLE }
        // The empty text is specific to the interrupt type.
        assertEquals(TestEnv.app.getString(com.misafen.R.string.interrupt_scripts_empty), b.txtScriptsEmpty.text.toString())
    }

    @Test fun generateThenPickAddsOnlyPicked() {
        route("POST /api/tasks/t1/generate", """{"items":[{"content":"一号","direction":"开场"},{"content":"二号"}],"provider":"ai"}""")
        val b = open()
        b.tabScripts.performClick()
        b.editGenCount.setText("2")
        b.editDirections.setText("开场")
        b.btnGen.performClick()
        val gen = request("POST", "/api/tasks/t1/generate")
        // The typed count "2" is sent as the number 2.
        assertEquals(2, gen.getInt("count"))
        assertEquals("开场", gen.getString("directions"))
        TestEnv.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val d = dialog()
        val boxes = checks(d.window!!.decorView)
        assertTrue(boxes.all { it.isChecked })    // 默认全选
        // Unchecks "一号", so only "二号" should be added.
        boxes[0].isChecked = false
        // 加入失败：对话框留着、按钮恢复，可再试
        route("POST /api/tasks/t1/scripts", """{"error":"满了"}""", 500)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        request("POST", "/api/tasks/t1/scripts")
        // After the 500 the positive button is enabled again.
        TestEnv.waitUntil { d.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled }
        assertTrue(d.isShowing)
        route("POST /api/tasks/t1/scripts", """{"ok":true}""")
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Second POST, sent after the route was switched back to success.
        val add = request("POST", "/api/tasks/t1/scripts", 2)
        assertEquals("二号", add.getJSONArray("contents").let { assertEquals(1, it.length()); it.getString(0) })
        TestEnv.waitUntil { !d.isShowing }
        // The toast reports one added script.
        assertEquals(TestEnv.app.getString(com.misafen.R.string.gen_script_added, 1), ShadowToast.getTextOfLatestToast())
    }

    @Test fun keywordAddToggleRollbackDelete() {
        route("GET /api/tasks/t1/keywords", """{"keywords":[{"id":"k1","keyword":"多少钱","reply":"九块九","enabled":1}]}""")
        val b = open()
        b.tabKeywords.performClick()
        TestEnv.waitUntil { b.listKeywords.childCount == 1 }

        // 两项都要填
        b.editKeyword.setText("发货")
        // Keyword alone, with no reply, sends nothing.
        b.btnAddKeyword.performClick()
        assertEquals(0, count("POST", "/api/tasks/t1/keywords"))
        b.editKeywordReply.setText("48 小时内")
        b.btnAddKeyword.performClick()
        val add = request("POST", "/api/tasks/t1/keywords")
        assertEquals("发货" to "48 小时内", add.getString("keyword") to add.getString("reply"))
        TestEnv.waitUntil { count("GET", "/api/tasks/t1/keywords") >= 3 && b.listKeywords.childCount == 1 } // 打开时拉两次，加完再拉一次

        // 关掉开关：成功时保持；失败时拨回，且回滚不再发请求
        val sw = ItemKeywordBinding.bind(b.listKeywords.getChildAt(0)).swKeyword
        sw.performClick()
        // First toggle turns k1 off and sends enabled 0; the header then counts 1 total, 0
        // enabled.
        assertEquals(0, request("PUT", "/api/keywords/k1").getInt("enabled"))
        TestEnv.waitUntil { b.txtKeywordsHead.text.toString() == "共 1 条，启用 0 条" }
        // From here PUTs to k1 fail with 500.
        route("PUT /api/keywords/k1", """{"error":"不行"}""", 500)
        sw.performClick()
        // Second toggle tries enabled 1; after the failure the switch returns to off, and the PUT
        // count stays at 2.
        assertEquals(1, request("PUT", "/api/keywords/k1", 2).getInt("enabled"))
        TestEnv.waitUntil { !sw.isChecked }
        assertEquals(2, count("PUT", "/api/keywords/k1"))

        // 长按删除，确认后发出
        b.listKeywords.getChildAt(0).performLongClick()
        yes()
        request("DELETE", "/api/keywords/k1")
    }

    @Test fun aiFaqImportAndReplyNeedsQuestion() {
        route("POST /api/tasks/t1/keywords/suggest", """{"items":[{"keyword":"包邮吗","reply":"包邮"},{"keyword":"尺码","reply":"看详情"}]}""")
        route("POST /api/tasks/t1/keywords/import", """{"count":1,"skipped":1}""")
        val b = open()
        b.tabKeywords.performClick()
        b.btnGenReply.performClick()
        // An empty keyword field is refused with a toast, checked right after the click.
        assertEquals(TestEnv.app.getString(com.misafen.R.string.ai_reply_need_kw), ShadowToast.getTextOfLatestToast())

        b.btnAiFaq.performClick()
        request("POST", "/api/tasks/t1/keywords/suggest")
        TestEnv.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Accepting the suggestion dialog imports both suggested items.
        yes()
        val items = request("POST", "/api/tasks/t1/keywords/import").getJSONArray("items")
        assertEquals(listOf("包邮吗", "尺码"), (0 until items.length()).map { items.getJSONObject(it).getString("keyword") })
        // The import reply count 1 and skipped 1 fill the toast's two arguments.
        TestEnv.waitUntil { ShadowToast.getTextOfLatestToast() == TestEnv.app.getString(com.misafen.R.string.ai_faq_added_skip, 1, 1) }
        // Keywords are fetched again after the import.
        assertTrue(count("GET", "/api/tasks/t1/keywords") >= 2)
    }

    @Test fun answeringAQuestionMakesItAKeyword() {
        // The question id is the number 7 and appears in the answer path.
        route("GET /api/tasks/t1/unanswered", """{"questions":[{"id":7,"content":"能退吗","hits":3,"nickname":"小王"}]}""")
        val b = open()
        b.tabKeywords.performClick()
        b.tabKwUnanswered.performClick()
        assertEquals(View.VISIBLE, b.pageUnanswered.visibility)
        TestEnv.waitUntil { b.listUnanswered.childCount == 1 }
        val row = ItemUnansweredBinding.bind(b.listUnanswered.getChildAt(0))
        // The meta line includes the asker's nickname.
        assertTrue(row.txtQuestionMeta.text.contains("小王"))
        val keywordsBefore = count("GET", "/api/tasks/t1/keywords")
        row.btnAnswerQuestion.performClick()
        // The first field gets the keyword and the second the reply, in layout order.
        fill("能退吗", "七天无理由")
        val ans = request("POST", "/api/tasks/t1/unanswered/7/answer")
        assertEquals("能退吗" to "七天无理由", ans.getString("keyword") to ans.getString("reply"))
        // 成功后两边都重新拉
        TestEnv.waitUntil { count("GET", "/api/tasks/t1/keywords") > keywordsBefore && count("GET", "/api/tasks/t1/unanswered") >= 2 }
        // The answer dialog closes after success.
        assertFalse(dialog().isShowing)
    }
}
