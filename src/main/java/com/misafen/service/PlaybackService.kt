package com.misafen.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import org.json.JSONObject

/** 直播播放服务（骨架，正文随后补上）。 */
class PlaybackService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * 处理 SSE 直播流（GET /api/tasks/{id}/stream?device=phone，text/event-stream，每条 `event: 类型` +
     * 一行 `data: JSON对象` + 空行）的一条事件。后端（及 stubs/ 的替身）只发下面这些类型：
     *
     * - `play`：一条要播的台词（Api.parsePlay 读）。
     *   `{"id":"p1","audioUrl":"/media/p1.wav","content":"台词文本","trigger":"anchor","wordCount":4,
     *   "speaker":"anchor","speed":1.0,"createdAt":1700000000000}`；audioUrl 是相对服务器的路径（或完整 URL），
     *   播完（或播不了）时 POST /api/tasks/{id}/played?device=phone `{"playId":"p1"}`
     *   （播不了：`{"playId":"p1","failed":true,"error":"原因"}`）。
     * - `state`：直播计数（LiveState 的字段）。
     *   `{"taskId":"t1","running":true,"paused":false,"startedAt":1700000000000,"elapsedMs":12000,
     *   "playedWords":120,"playCount":8,"anchorIndex":3,"anchorTotal":10,"currentSpeaker":"anchor","scriptCount":10}`
     * - `danmaku`：一条观众弹幕（Api.parseDanmaku 读）。
     *   `{"type":"chat","nickname":"观众A","content":"多少钱"}`（nickname 也可放在 `"user":{"nickname":"观众A"}` 里；
     *   type 为 chat / gift / like / follow / member）
     * - `paused`：服务端自己暂停了直播。`{"reason":"no_scripts","detail":"脚本已播完，请补充脚本"}`
     * - `resumed`：服务端自己恢复了直播。`{}`
     * - `stopped`：服务端停止了这场直播。`{"reason":"已到设定的自动停播时长"}`
     *
     * 另有本机合成的 `__error__`（`{"message":"..."}`，连接失败或流中断）：稍后重连，后端不发。
     */
    fun handleEvent(type: String, data: JSONObject) {}
}
