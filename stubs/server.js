#!/usr/bin/env node
/*
 * stubs/server.js —— 本项目后端（REST + SSE，路径在 /api 下）的替身。
 * 原后端不在仓库里；这里按 App 自己的调用（data/Api.kt 与 data/ 下各回调类的 JSON 键、
 * ui/LoginActivity、更新下载、台词与试听的音频地址、service/PlaybackService 的 SSE 事件）写成，
 * 只有 App 调到的接口，数据全在内存里，重启即清空。Node 20，不用任何 npm 包。
 *
 *   node stubs/server.js [端口] [user 的密码] [admin 的密码]
 *   环境变量：STUB_PORT、STUB_USER_PASSWORD、STUB_ADMIN_PASSWORD、
 *             STUB_APK（当安装包发出去的文件）、STUB_APK_VERSION（它的版本号）
 * 只监听 127.0.0.1。启动时打印基址与两个账号。
 *
 * 替身之处（各处另有「替身：」注释）：
 *  - TTS：装了 Debian 的 espeak-ng 就用它（普通话）合成 WAV，否则写一段与台词等长的提示音 WAV；
 *  - AI（生成脚本、方向建议、优化描述、问答建议、单题回复）：只拿任务自己的商品描述、参考脚本、
 *    方向和问题重新组合，没有模型；
 *  - 直播平台：probe 从链接里读房间号；观众弹幕由本替身独有的 POST /stub/danmaku
 *    {"task_id","nickname","content"} 送进来（不用登录）；
 *  - 音色克隆：收下样本、扣积分，一段时间后状态由 training 变 ready，合成仍走上面的 TTS。
 */
'use strict';
const http = require('http'), fs = require('fs'), os = require('os'), path = require('path');
const crypto = require('crypto'), { execFile, execFileSync } = require('child_process');

const PORT = +(process.argv[2] || process.env.STUB_PORT || 8787);
const CLONE_COST = 100, GIFT = 300, TRAIN_MS = 15000, STALE_MS = 60000;
const AUDIO = fs.mkdtempSync(path.join(os.tmpdir(), 'misafen-stub-'));
const ESPEAK = (() => { try { execFileSync('espeak-ng', ['--version'], { stdio: 'ignore' }); return true; } catch { return false; } })();

const now = () => Date.now();
const ids = {};
const nid = k => k + (ids[k] = (ids[k] || 0) + 1);
class HttpErr extends Error { constructor(code, msg) { super(msg); this.code = code; } }
const fail = (code, msg) => { throw new HttpErr(code, msg); };
const text = v => (v === undefined || v === null) ? '' : String(v).trim();
/** 字数：去掉空白与标点 */
const words = s => text(s).replace(/[\s\p{P}\p{S}]/gu, '').length;

// ---- 账号与令牌 ----
const users = {};
for (const [username, role, pass, def] of [['user', 'user', process.argv[3] || process.env.STUB_USER_PASSWORD, 'user1234'],
  ['admin', 'admin', process.argv[4] || process.env.STUB_ADMIN_PASSWORD, 'admin1234']]) {
  users[username] = { username, role, password: pass || def, credits: 0, logs: [] };
  if (role !== 'admin') credit(users[username], 'register_gift', GIFT, '新账号赠送');
}
const tokens = new Map();   // token → username
function credit(u, kind, delta, note) {
  u.credits += delta;
  u.logs.unshift({ kind, delta, balance: u.credits, note, created_at: now() });   // 最新在前
}

// ---- 内存数据 ----
const tasks = new Map(), scripts = new Map(), keywords = new Map(), questions = new Map(), voices = new Map();
const lives = new Map();    // taskId → 直播状态

// 替身：「edge」一栏的现成音色就是 espeak-ng 的普通话变体（没有 espeak-ng 时是不同音高的提示音）
for (const [name, sex, variant] of [['标准女声', 2, 'f2'], ['标准男声', 1, 'm3'], ['温柔女声', 2, 'f4'], ['沉稳男声', 1, 'm1']]) {
  const id = nid('v');
  voices.set(id, { id, owner: null, name, provider: 'edge', speaker_id: 'cmn+' + variant, sex, readyAt: 0 });
}
const voiceJson = v => ({ id: v.id, name: v.name, provider: v.provider, speaker_id: v.speaker_id, sex: v.sex,
  status: now() >= v.readyAt ? 'ready' : 'training' });
const canSee = (u, o) => !o.owner || o.owner === u.username || u.role === 'admin';

const WORD_BANK = [
  { label: '极限用语', safe: '很', words: ['最', '第一', '顶级', '极致', '独一无二'] },
  { label: '医疗功效', safe: '呵护', words: ['治疗', '治愈', '药效', '消炎'] },
  { label: '虚假承诺', safe: '用心', words: ['保证', '百分百', '绝对', '永久'] },
];

const TASK_FIELDS = {
  live_platform: 1, live_room_url: null, room_id: null, cookie_str: null, play_speed: 1, target_word_num: 0,
  auto_stop_minutes: 0, welcome_period: 0, reply_period: 0, time_period: 0, interruption_period: 0,
  follow_period: null, like_period: null, gift_period: null, welcome_speech: null, follow_speech: null,
  like_speech: null, gift_speech: null, reply_speech: null, time_speech: null, rewrite_each_round: 0,
  anchor_voice_id: null, output_device: 'phone', product_description: null, reference_script: null,
  illegal_words: null, play_mode: 'anchor', switch_anchor_period: 0, random_question_period: 0,
  assistant_voice_id: null, interruption_speech: null, keyword_reply_speech: null, keyword_queue_limit: null,
  ignore_nickname: 0,
};

/** 替身：直播平台——从链接里读房间号（路径或查询里的一串数字，否则最后一段路径） */
function roomIdOf(link) {
  let u; try { u = new URL(text(link)); } catch { return null; }
  if (!/^https?:$/.test(u.protocol) || !u.hostname.includes('.')) return null;
  const m = (u.pathname + '?' + u.search).match(/(\d{5,})/);
  return m ? m[1] : (u.pathname.split('/').filter(Boolean).pop() || null);
}

function setTaskFields(t, b) {
  if ('name' in b) t.name = text(b.name) || fail(400, '请填写直播间名称');
  for (const k of Object.keys(TASK_FIELDS)) if (k in b) {
    let v = b[k];
    if (typeof TASK_FIELDS[k] === 'number' && typeof v === 'boolean') v = v ? 1 : 0;
    if (typeof v === 'string' && v.trim() === '') v = null;
    if (/_voice_id$/.test(k) && v !== null && !voices.has(String(v))) fail(400, '音色不存在');
    t[k] = v;
  }
  if ('live_room_url' in b) {
    t.room_id = t.live_room_url ? roomIdOf(t.live_room_url) || fail(400, '直播间链接不对') : null;
  }
  if (t.live_room_url === null && t.room_id === null) t.danmaku_status = 'idle';
}

function taskJson(t) {
  const L = lives.get(t.id), o = { id: t.id, name: t.name };
  for (const k of Object.keys(TASK_FIELDS)) o[k] = t[k];
  return Object.assign(o, { status: L ? 'running' : 'idle', stale: !!L && stale(L), danmaku_status: t.danmaku_status,
    live: L ? liveJson(L) : null, created_at: t.created_at });
}

const taskOf = (c, id = c.p.id) => {
  const t = tasks.get(id);
  if (!t || !canSee(c.user, t)) fail(404, '任务不存在');
  return t;
};

// ---- 替身：TTS ----
const ttsJobs = new Map();
function voiceSpec(voiceId) {
  const v = voices.get(voiceId) || [...voices.values()][0];
  return v.provider === 'edge' ? v.speaker_id : (v.sex === 1 ? 'cmn+m2' : 'cmn+f3');   // 克隆音按性别选变体
}
/** 合成一段 WAV，回 /api/audio/ 下的地址；同一音色同一句只合成一次 */
function tts(content, voiceId) {
  const spec = voiceSpec(voiceId), key = crypto.createHash('sha1').update(spec + '\n' + content).digest('hex').slice(0, 16);
  const file = path.join(AUDIO, key + '.wav'), url = '/api/audio/' + key + '.wav';
  if (fs.existsSync(file)) return Promise.resolve(url);
  if (!ttsJobs.has(key)) ttsJobs.set(key, new Promise(done => {
    const tone = () => { fs.writeFileSync(file, toneWav(words(content), /\+f/.test(spec) ? 523 : /\+m/.test(spec) ? 262 : 392)); done(url); };
    if (!ESPEAK) return tone();
    execFile('espeak-ng', ['-v', spec, '-w', file, content], err => err ? tone() : done(url));
  }).finally(() => ttsJobs.delete(key)));
  return ttsJobs.get(key);
}
const hasAudio = (content, voiceId) => fs.existsSync(path.join(AUDIO,
  crypto.createHash('sha1').update(voiceSpec(voiceId) + '\n' + content).digest('hex').slice(0, 16) + '.wav'));

/** 没有 espeak-ng 时：16 kHz 单声道正弦提示音，每字约 0.22 秒 */
function toneWav(chars, hz) {
  const rate = 16000, n = Math.round(rate * Math.min(20, Math.max(0.6, chars * 0.22))), b = Buffer.alloc(44 + n * 2);
  b.write('RIFF', 0); b.writeUInt32LE(36 + n * 2, 4); b.write('WAVEfmt ', 8); b.writeUInt32LE(16, 16);
  b.writeUInt16LE(1, 20); b.writeUInt16LE(1, 22); b.writeUInt32LE(rate, 24); b.writeUInt32LE(rate * 2, 28);
  b.writeUInt16LE(2, 32); b.writeUInt16LE(16, 34); b.write('data', 36); b.writeUInt32LE(n * 2, 40);
  for (let i = 0; i < n; i++) {
    b.writeInt16LE(Math.round(6000 * Math.sin(2 * Math.PI * hz * i / rate) * Math.min(1, i / 800, (n - i) / 800)), 44 + i * 2);
  }
  return b;
}

// ---- 脚本、关键词 ----
const scriptsOf = (tid, type) => [...scripts.values()].filter(s => s.task_id === tid && (!type || s.script_type === type))
  .sort((a, b) => a.script_type.localeCompare(b.script_type) || a.sort_order - b.sort_order || a.seq - b.seq);
const scriptJson = s => {
  const t = tasks.get(s.task_id);
  return { id: s.id, task_id: s.task_id, script_type: s.script_type, content: s.content, sort_order: s.sort_order,
    audio_status: hasAudio(clean(t, s.content), t.anchor_voice_id) ? 'ready' : 'pending' };
};
function addScript(t, type, content) {
  content = text(content) || fail(400, '脚本内容不能为空');
  type = type === 'interrupt' ? 'interrupt' : 'anchor';
  const list = scriptsOf(t.id, type), id = nid('s');
  scripts.set(id, { id, seq: ids.s, task_id: t.id, script_type: type, content,
    sort_order: list.length ? list[list.length - 1].sort_order + 1 : 1 });
  tts(clean(t, content), t.anchor_voice_id);   // 预先合成，audio_status 随之变 ready
  const L = lives.get(t.id);
  if (L && L.auto) { resume(L); broadcast(L, EV.resumed, {}); }
  if (L) pump(L);
  return id;
}
const keywordJson = k => ({ id: k.id, task_id: k.task_id, keyword: k.keyword, reply: k.reply, enabled: k.enabled });
const keywordsOf = tid => [...keywords.values()].filter(k => k.task_id === tid);
function addKeyword(t, kw, reply) {
  kw = text(kw) || fail(400, '关键词不能为空'); reply = text(reply) || fail(400, '回复不能为空');
  const id = nid('k');
  keywords.set(id, { id, task_id: t.id, keyword: kw, reply, enabled: 1 });
  return id;
}
/** 弹幕命中关键词：关键词可用 | , ， 、 空格 分开写几个说法 */
const hits = (k, content) => k.keyword.split(/[|,，、\s]+/).filter(Boolean).some(w => content.includes(w));

/** 播出前先把任务自己的违禁词换成 *，再按违禁词库换成安全词 */
function clean(t, s) {
  for (const w of text(t.illegal_words).split(/[\s,，、;；|]+/).filter(Boolean)) s = s.split(w).join('*'.repeat(w.length));
  for (const c of WORD_BANK) for (const w of c.words) s = s.split(w).join(c.safe);
  return s;
}

// ---- 直播 ----
// SSE 事件：PlaybackService.handleEvent 的 KDoc 列出的那几种
const EV = { play: 'play', state: 'state', danmaku: 'danmaku', paused: 'paused', resumed: 'resumed', stopped: 'stopped' };
const NO_SCRIPTS = { reason: 'no_scripts', detail: '脚本已播完，请补充脚本' };
const elapsed = L => (L.pausedAt || now()) - L.startedAt - L.pausedMs;
const stale = L => L.subs.size === 0 && now() - L.lastSeen > STALE_MS;
function liveJson(L) {
  const t = tasks.get(L.task_id);
  return { taskId: L.task_id, running: true, paused: !!L.pausedAt, stale: stale(L), startedAt: L.startedAt, elapsedMs: elapsed(L),
    playedWords: L.playedWords, playCount: L.playCount, anchorIndex: L.index % Math.max(1, scriptsOf(t.id, 'anchor').length),
    anchorTotal: scriptsOf(t.id, 'anchor').length, scriptCount: scriptsOf(t.id).length, currentSpeaker: L.speaker,
    speed: t.play_speed, danmakuConnected: t.danmaku_status === 'connected' };
}
function sse(res, type, data) { res.write('event: ' + type + '\ndata: ' + JSON.stringify(data) + '\n\n'); }
function broadcast(L, type, data) { for (const res of L.subs) sse(res, type, data); }

/** 台词播完（/played）后才出下一句：先排队的弹幕回复，再到点的插播，再按顺序的主播脚本 */
function pump(L) {
  if (L.cur || L.busy || L.pausedAt || lives.get(L.task_id) !== L) return;
  const t = tasks.get(L.task_id);
  if ((t.auto_stop_minutes > 0 && elapsed(L) >= t.auto_stop_minutes * 60000) ||
      (t.target_word_num > 0 && L.playedWords >= t.target_word_num)) return stopLive(L, '已到设定的自动停播时长或字数');
  let item = L.queue.shift();
  const inter = scriptsOf(t.id, 'interrupt'), anchors = scriptsOf(t.id, 'anchor');
  if (!item && inter.length && t.interruption_period > 0 && now() - L.lastInterrupt >= t.interruption_period * 1000) {
    L.lastInterrupt = now();
    item = { trigger: 'interrupt', content: inter[L.iIndex++ % inter.length].content, speaker: 'anchor' };
  }
  if (!item && anchors.length) item = { trigger: 'anchor', content: anchors[L.index % anchors.length].content, speaker: 'anchor' };
  if (!item) {   // 主播脚本全删光了：服务端自己暂停，补了脚本再自己恢复
    if (!L.pausedAt) { L.pausedAt = now(); L.auto = true; broadcast(L, EV.paused, NO_SCRIPTS); }
    return;
  }
  const voice = item.speaker === 'assistant' ? t.assistant_voice_id : t.anchor_voice_id;
  const content = clean(t, item.content);
  L.busy = true;
  tts(content, voice).then(audioUrl => {
    L.busy = false;
    if (lives.get(L.task_id) !== L) return;
    L.cur = { id: nid('p'), audioUrl, content, trigger: item.trigger, wordCount: words(content), speaker: item.speaker,
      speed: t.play_speed, createdAt: now() };
    L.speaker = item.speaker;
    broadcast(L, EV.play, L.cur);
  });
}
function resume(L) {
  if (L.pausedAt) { L.pausedMs += now() - L.pausedAt; L.pausedAt = 0; }
  L.auto = false;
}
function stopLive(L, reason) {
  lives.delete(L.task_id);
  const t = tasks.get(L.task_id); if (t && t.danmaku_status === 'connected') t.danmaku_status = 'idle';
  for (const res of L.subs) { sse(res, EV.stopped, { reason }); res.end(); }
  L.subs.clear();
}
const liveOf = t => lives.get(t.id) || fail(409, '任务未在运行');
// 手机断流过久（5 倍于判定失联的时间）的直播由服务端收掉
setInterval(() => { for (const L of lives.values()) if (stale(L) && now() - L.lastSeen > 5 * STALE_MS) stopLive(L, '手机长时间未连接'); }, 10000).unref();

// ---- 替身：AI，只用任务自己的文字 ----
const clauses = s => [...new Set(text(s).split(/[\n。！？!?；;，,]+/).map(x => x.trim()).filter(x => x.length > 1))];
const STOP = new Set('的了吗呢吧啊呀是有在这那个么怎什多少请问你我他们和就都也还'.split(''));
const score = (q, s) => [...new Set(text(q).split(''))].filter(ch => /\p{L}|\d/u.test(ch) && !STOP.has(ch) && s.includes(ch)).length;
const sourceOf = t => {
  const src = [...clauses(t.product_description), ...clauses(t.reference_script)];
  return src.length ? src : fail(400, '先填写商品描述或参考脚本，才能生成');
};
/** 取与 topic 最贴近的几句（没有 topic 时按原顺序），从 offset 起错开免得每条一样，互相包含的只取一句 */
function pick(src, topic, n, offset) {
  const ranked = topic ? [...src].sort((a, b) => score(topic, b) - score(topic, a)) : src, out = [];
  for (let i = 0; i < ranked.length && out.length < n; i++) {
    const s = ranked[(offset + i) % ranked.length];
    if (!out.some(o => o.includes(s) || s.includes(o))) out.push(s);
  }
  return out;
}
function suggestDirections(t) {
  return sourceOf(t).filter(s => s.length >= 4).slice(0, 6).map(s => '讲讲' + s.slice(0, 14));
}

// ---- 路由 ----
const routes = [];
const on = (method, pattern, fn, open) => routes.push({ method, fn, open,
  re: new RegExp('^' + pattern.replace(/:(\w+)/g, '(?<$1>[^/]+)') + '$') });

on('GET', '/api/health', () => ({ ok: true, time: now() }), true);

on('POST', '/api/auth/login', c => {
  const name = text(c.body.username), pass = text(c.body.password);
  if (!name || !pass) fail(400, '请填写账号和密码');
  const u = users[name];
  if (!u || u.password !== pass) fail(401, '账号或密码错误');
  const token = crypto.randomBytes(24).toString('hex');
  tokens.set(token, name);
  return { ok: true, token, user: { username: u.username, role: u.role } };
}, true);
on('POST', '/api/auth/logout', c => { tokens.delete(c.token); return { ok: true }; }, true);
on('POST', '/api/auth/password', c => {
  const o = text(c.body.old_password), n = text(c.body.new_password);
  if (o !== c.user.password) fail(400, '原密码不对');
  if (n.length < 6) fail(400, '新密码至少 6 位');
  c.user.password = n;
  return { ok: true };
});

on('GET', '/api/credits/me', c => ({ ok: true, credits: c.user.credits, freeVoiceAvailable: false,
  rules: { cloneVoiceCost: CLONE_COST }, logs: c.user.logs }));

// 任务
on('POST', '/api/tasks', c => {
  const t = { owner: c.user.username, name: '', created_at: now(), danmaku_status: 'idle', ...TASK_FIELDS };
  setTaskFields(t, { name: c.body.name ?? '', ...c.body });
  tasks.set(t.id = nid('t'), t);
  return { ok: true, task: taskJson(t) };
});
on('GET', '/api/tasks', c => ({ ok: true, tasks: [...tasks.values()].filter(t => canSee(c.user, t)).map(taskJson) }));
on('GET', '/api/tasks/:id', c => ({ ok: true, task: taskJson(taskOf(c)) }));
on('PUT', '/api/tasks/:id', c => {
  const t = taskOf(c), copy = { ...t };
  setTaskFields(copy, c.body);   // 全部校验过才写入
  Object.assign(t, copy);
  return { ok: true, task: taskJson(t) };
});

// 直播控制：每台设备（X-Client-Id）同时只挂一场
on('GET', '/api/device/live', c => {
  const L = [...lives.values()].find(x => x.device === c.client && canSee(c.user, tasks.get(x.task_id)));
  return L ? { ok: true, taskId: L.task_id, taskName: tasks.get(L.task_id).name, status: L.pausedAt ? 'paused' : 'running' }
    : { ok: true, taskId: null };
});
on('POST', '/api/tasks/:id/start', c => {
  const t = taskOf(c);
  if (!scriptsOf(t.id, 'anchor').length) fail(400, '还没有主播脚本，先添加脚本再开播');
  for (const L of [...lives.values()]) if (L.device === c.client && L.task_id !== t.id) stopLive(L, '本机开了另一场');
  let L = lives.get(t.id);
  if (!L) {   // 已在播的这场（别的设备或本机）就地接过来，进度不变
    L = { task_id: t.id, startedAt: now(), pausedAt: 0, pausedMs: 0, index: 0, iIndex: 0, playCount: 0, playedWords: 0,
      queue: [], cur: null, busy: false, subs: new Set(), lastSeen: now(), lastInterrupt: now(), speaker: 'anchor' };
    lives.set(t.id, L);
  }
  L.device = c.client;
  L.proxy = { host: c.req.socket.remoteAddress.replace(/^::ffff:/, ''), port: +c.req.headers['x-play-proxy-port'] || 0 };
  return { ok: true, live: liveJson(L) };
});
on('POST', '/api/tasks/:id/stop', c => { stopLive(liveOf(taskOf(c)), '已停播'); return { ok: true }; });
on('POST', '/api/tasks/:id/pause', c => {
  const L = liveOf(taskOf(c));
  if (!L.pausedAt) L.pausedAt = now();
  L.auto = false;
  broadcast(L, EV.state, liveJson(L));
  return { ok: true };
});
on('POST', '/api/tasks/:id/resume', c => {
  const L = liveOf(taskOf(c));
  resume(L);
  if (c.body.forceNext && L.cur) { if (L.cur.trigger === 'anchor') L.index++; L.cur = null; }   // 跳过没播完的这句
  broadcast(L, EV.state, liveJson(L));
  pump(L);
  return { ok: true };
});
on('POST', '/api/tasks/:id/played', c => {
  const L = lives.get(taskOf(c).id);
  if (!L || !L.cur || L.cur.id !== text(c.body.playId)) fail(404, '没有在等这条台词的回报');
  const it = L.cur; L.cur = null;
  if (!c.body.failed) { L.playCount++; L.playedWords += it.wordCount; }
  else console.log('[%s] 台词播放失败：%s', L.task_id, text(c.body.error));
  if (it.trigger === 'anchor') L.index++;
  L.lastSeen = now();
  broadcast(L, EV.state, liveJson(L));
  pump(L);
  return { ok: true };
});
on('GET', '/api/tasks/:id/state', c => {
  const L = lives.get(taskOf(c).id);
  return { ok: true, ...(L ? liveJson(L) : { taskId: c.p.id, running: false, paused: false, stale: false }) };
});
on('GET', '/api/tasks/:id/play-url', c => {
  const L = liveOf(taskOf(c));
  if (!L.proxy.port) fail(404, '本机开播时没有带播放代理端口');
  return { ok: true, playUrl: `http://${L.proxy.host}:${L.proxy.port}/` };
});
on('GET', '/api/tasks/:id/stream', c => {
  const t = taskOf(c), L = lives.get(t.id), res = c.res;
  res.writeHead(200, { 'Content-Type': 'text/event-stream; charset=utf-8', 'Cache-Control': 'no-cache', Connection: 'keep-alive' });
  if (!L) { sse(res, EV.stopped, { reason: '任务未在运行' }); return res.end(); }
  L.subs.add(res); L.lastSeen = now();
  sse(res, EV.state, liveJson(L));
  if (L.pausedAt) sse(res, EV.paused, L.auto ? NO_SCRIPTS : { reason: 'paused', detail: '直播已暂停' });
  if (L.cur) sse(res, EV.play, L.cur);   // 连上（含重连、服务重建）时补发还没回报的那句
  const ping = setInterval(() => res.write(': ping\n\n'), 15000);
  c.req.on('close', () => { clearInterval(ping); L.subs.delete(res); L.lastSeen = now(); });
  pump(L);
});
on('POST', '/api/tasks/:id/danmaku/connect', c => {
  const t = taskOf(c);
  if (!t.room_id) fail(400, '先填写直播间链接');
  t.danmaku_status = 'connected';
  const L = lives.get(t.id); if (L) broadcast(L, EV.state, liveJson(L));
  return { ok: true, roomId: t.room_id, task: taskJson(t) };
});
on('POST', '/api/danmaku/probe', c => {
  const room = roomIdOf(c.body.live_room_url);
  if (!room) fail(400, '连不上这个直播间：链接里没有房间号');
  if (c.body.task_id) taskOf(c, text(c.body.task_id));
  return { ok: true, roomId: room, webRid: room };
});
// 替身：直播平台的观众弹幕从这里进来
on('POST', '/stub/danmaku', c => {
  const t = tasks.get(text(c.body.task_id)) || fail(404, '任务不存在');
  const L = lives.get(t.id) || fail(409, '任务未在运行');
  if (t.danmaku_status !== 'connected') fail(409, '这场还没连接弹幕');
  const nickname = text(c.body.nickname) || '观众', content = text(c.body.content) || fail(400, 'content 不能为空');
  broadcast(L, EV.danmaku, { type: 'chat', nickname, content });
  const all = keywordsOf(t.id).filter(k => hits(k, content)), k = all.find(x => x.enabled);
  if (k) {
    if (t.keyword_queue_limit > 0 && L.queue.length >= t.keyword_queue_limit) return { ok: true, queued: false, reason: '回复队列已满' };
    L.queue.push({ trigger: 'keyword', content: k.reply, speaker: t.play_mode === 'assist' && t.assistant_voice_id ? 'assistant' : 'anchor' });
    pump(L);
    return { ok: true, queued: true, keyword: k.keyword };
  }
  let q = [...questions.values()].find(x => x.task_id === t.id && x.content === content);
  if (q) { q.hits++; q.nickname = nickname; q.last_seen = now(); }
  else questions.set(ids.q = (ids.q || 0) + 1, q = { id: ids.q, task_id: t.id, content, hits: 1, nickname, last_seen: now() });
  q.reason = 'no_capability';   // 替身没有 AI 自动作答：没被关键词接住的都记为"AI 未开启"
  return { ok: true, queued: false, question: q.id };
}, true);

// 脚本
on('GET', '/api/tasks/:id/scripts', c => ({ ok: true, scripts: scriptsOf(taskOf(c).id).map(scriptJson) }));
on('POST', '/api/tasks/:id/scripts', c => {
  const t = taskOf(c), b = c.body, many = b.contents || b.items;
  const made = (Array.isArray(many) ? many : [b.content]).map(x => addScript(t, b.script_type, typeof x === 'object' ? x.content : x));
  return { ok: true, ids: made, count: made.length };
});
on('DELETE', '/api/tasks/:id/scripts', c => {
  const t = taskOf(c), gone = scriptsOf(t.id, text(c.body.script_type) || null);
  for (const s of gone) scripts.delete(s.id);
  return { ok: true, count: gone.length };
});
const scriptOf = c => { const s = scripts.get(c.p.sid); if (!s) fail(404, '脚本不存在'); taskOf(c, s.task_id); return s; };
on('PUT', '/api/scripts/:sid', c => {
  const s = scriptOf(c);
  s.content = text(c.body.content) || fail(400, '脚本内容不能为空');
  tts(clean(tasks.get(s.task_id), s.content), tasks.get(s.task_id).anchor_voice_id);
  return { ok: true, script: scriptJson(s) };
});
on('DELETE', '/api/scripts/:sid', c => { scripts.delete(scriptOf(c).id); return { ok: true }; });

// 替身：AI
on('POST', '/api/tasks/:id/generate', c => {
  const t = taskOf(c), src = sourceOf(t), n = Math.max(1, Math.min(20, +c.body.count || 5));
  const type = c.body.script_type === 'interrupt' ? 'interrupt' : 'anchor';
  let dirs = text(c.body.directions).split(/[\n；;、]+/).map(x => x.trim()).filter(Boolean);
  if (!dirs.length) dirs = suggestDirections(t);
  const items = Array.from({ length: n }, (_, i) => {
    const d = dirs[i % dirs.length], parts = pick(src, d, type === 'interrupt' ? 1 : 3, Math.floor(i / dirs.length));
    return { content: parts.join('，') + '。', direction: d };
  });
  return { ok: true, items: items.filter((x, i) => items.findIndex(y => y.content === x.content) === i), provider: 'mock' };
});
on('POST', '/api/tasks/:id/directions/suggest', c => ({ ok: true, directions: suggestDirections(taskOf(c)), provider: 'mock' }));
on('POST', '/api/product/optimize', c => {
  const parts = clauses(c.body.product_description);
  if (!parts.length) fail(400, '商品描述是空的');
  // 有数字的卖点放前面，去掉重复，参考脚本里提到商品的句子补在后面
  const ref = clauses(c.body.reference_script).filter(s => parts.some(p => score(p, s) >= 2));
  const all = [...new Set([...parts.filter(s => /\d/.test(s)), ...parts.filter(s => !/\d/.test(s)), ...ref])];
  const out = all.filter(s => !all.some(o => o !== s && o.includes(s))).join('，') + '。';
  return { ok: true, product_description: out, provider: 'mock', mock: true };
});
on('POST', '/api/tasks/:id/keywords/suggest', c => {
  const t = taskOf(c), n = Math.max(1, Math.min(20, +c.body.count || 5)), have = keywordsOf(t.id).map(k => k.keyword);
  const items = sourceOf(t).map(s => {
    const m = s.match(/^(.{1,10}?)[：:是为](.+)$/);   // 「材质：纯棉」「价格是59元」这类拆成问与答
    return m ? { keyword: m[1].trim(), reply: s } : { keyword: s.slice(0, 4), reply: s };
  }).filter(x => x.keyword && !have.includes(x.keyword)).slice(0, n);
  return { ok: true, items, provider: 'mock' };
});
on('POST', '/api/tasks/:id/keywords/generate', c => {
  const t = taskOf(c), q = text(c.body.keyword) || fail(400, '问题是空的');
  const src = [...new Set([...clauses(t.product_description), ...clauses(t.reference_script), ...keywordsOf(t.id).map(k => k.reply)])];
  const replies = src.map(s => [score(q, s), s]).filter(x => x[0] > 0).sort((a, b) => b[0] - a[0]).slice(0, 3).map(x => x[1]);
  return replies.length ? { ok: true, replies } : fail(422, '商品描述和参考脚本里找不到和这个问题相关的内容');
});

// 关键词
on('GET', '/api/tasks/:id/keywords', c => ({ ok: true, keywords: keywordsOf(taskOf(c).id).map(keywordJson) }));
on('POST', '/api/tasks/:id/keywords', c => ({ ok: true, id: addKeyword(taskOf(c), c.body.keyword, c.body.reply) }));
on('POST', '/api/tasks/:id/keywords/import', c => {
  const t = taskOf(c); let count = 0, skipped = 0;
  for (const x of Array.isArray(c.body.items) ? c.body.items : []) {
    if (!text(x.keyword) || !text(x.reply) || keywordsOf(t.id).some(k => k.keyword === text(x.keyword))) skipped++;
    else { addKeyword(t, x.keyword, x.reply); count++; }
  }
  return { ok: true, count, skipped, total: keywordsOf(t.id).length };
});
const keywordOf = c => { const k = keywords.get(c.p.kid); if (!k) fail(404, '关键词不存在'); taskOf(c, k.task_id); return k; };
on('PUT', '/api/keywords/:kid', c => {
  const k = keywordOf(c), b = c.body, next = { ...k };
  if ('keyword' in b) next.keyword = text(b.keyword) || fail(400, '关键词不能为空');
  if ('reply' in b) next.reply = text(b.reply) || fail(400, '回复不能为空');
  if ('enabled' in b) next.enabled = b.enabled === true || +b.enabled ? 1 : 0;
  Object.assign(k, next);
  return { ok: true, keyword: keywordJson(k) };
});
on('DELETE', '/api/keywords/:kid', c => { keywords.delete(keywordOf(c).id); return { ok: true }; });

// 待解答
const questionJson = q => ({ id: q.id, content: q.content, hits: q.hits, nickname: q.nickname, reason: q.reason, last_seen: q.last_seen });
on('GET', '/api/tasks/:id/unanswered', c => {
  const t = taskOf(c);
  return { ok: true, questions: [...questions.values()].filter(q => q.task_id === t.id)
    .sort((a, b) => b.hits - a.hits || b.last_seen - a.last_seen).map(questionJson) };
});
const questionOf = c => {
  const t = taskOf(c), q = questions.get(+c.p.qid);
  if (!q || q.task_id !== t.id) fail(404, '问题不存在');
  return [t, q];
};
on('POST', '/api/tasks/:id/unanswered/:qid/answer', c => {
  const [t, q] = questionOf(c);
  const id = addKeyword(t, text(c.body.keyword) || q.content, c.body.reply);
  questions.delete(q.id);
  return { ok: true, keyword: keywordJson(keywords.get(id)) };
});
on('DELETE', '/api/tasks/:id/unanswered/:qid', c => { questions.delete(questionOf(c)[1].id); return { ok: true }; });

on('GET', '/api/illegal-words', () => ({ ok: true, total: WORD_BANK.reduce((n, c) => n + c.words.length, 0), categories: WORD_BANK }));

// 音色
on('GET', '/api/voices', c => ({ ok: true, voices: [...voices.values()].filter(v => canSee(c.user, v)).map(voiceJson),
  tts: { provider: 'edge', aliyun: true, aliyunModel: 'stub-clone', edge: true, edgeVia: ESPEAK ? 'espeak-ng' : 'tone' } }));
on('GET', '/api/voices/clone/status', () => ({ ok: true, enabled: true, model: 'stub-clone' }));
const voiceOf = (c, id) => { const v = voices.get(text(id)); if (!v || !canSee(c.user, v)) fail(404, '音色不存在'); return v; };
on('POST', '/api/voices/:vid/refresh', c => ({ ok: true, voice: voiceJson(voiceOf(c, c.p.vid)) }));
on('POST', '/api/tts/test', async c => {
  const v = c.body.voice_id ? voiceOf(c, c.body.voice_id) : [...voices.values()][0];
  if (voiceJson(v).status !== 'ready') fail(409, '这个音色还在训练');
  return { ok: true, voice_id: v.id, audioUrl: await tts(`你好，我是${v.name}，这是试听。`, v.id) };
});
// 替身：音色克隆——收下样本、扣积分，TRAIN_MS 后变 ready，合成按性别用 espeak-ng 的变体
on('POST', '/api/voices/clone', c => {
  const name = text(c.body.name) || fail(400, '请填写音色名称');
  const m = /^data:(audio\/[\w.+-]+|video\/mp4|application\/octet-stream);base64,(.+)$/s.exec(text(c.body.sample));
  if (!m || !Buffer.from(m[2], 'base64').length) fail(400, '没有收到音频样本');
  const u = c.user;
  if (u.role !== 'admin') {
    if (u.credits < CLONE_COST) fail(402, `积分不足：克隆需要 ${CLONE_COST}，当前 ${u.credits}`);
    credit(u, 'clone_voice', -CLONE_COST, name);
  }
  const id = nid('v'), sex = [0, 1, 2].includes(+c.body.sex) ? +c.body.sex : 0;
  const v = { id, owner: u.username, name, provider: 'aliyun', speaker_id: 'clone-' + id, sex, readyAt: now() + TRAIN_MS };
  voices.set(id, v);
  return { ok: true, status: 'training', voice: voiceJson(v) };
});

// 音频与更新
on('GET', '/api/audio/:file', c => {
  if (!/^[0-9a-f]{16}\.wav$/.test(c.p.file) || !fs.existsSync(path.join(AUDIO, c.p.file))) fail(404, '音频不存在');
  return sendFile(c.res, path.join(AUDIO, c.p.file), 'audio/wav');
});
const APK = process.env.STUB_APK, APK_VERSION = process.env.STUB_APK_VERSION || '1.0.1';
/** 没给 STUB_APK 时，发一个只有注释的空 zip 当安装包 */
const apkFile = APK || path.join(AUDIO, 'app.apk');
if (!APK) {
  const note = Buffer.from('misafen stub apk ' + APK_VERSION), eocd = Buffer.alloc(22);
  eocd.writeUInt32LE(0x06054b50, 0); eocd.writeUInt16LE(note.length, 20);
  fs.writeFileSync(apkFile, Buffer.concat([eocd, note]));
}
on('GET', '/api/app/latest', () => {
  const st = fs.statSync(apkFile);
  return { ok: true, name: 'MisaFen.apk', version: APK_VERSION, size: st.size, updatedAt: Math.round(st.mtimeMs),
    url: '/api/app/download' };
});
on('GET', '/api/app/download', c => sendFile(c.res, apkFile, 'application/vnd.android.package-archive'));

function sendFile(res, file, type) {
  res.writeHead(200, { 'Content-Type': type, 'Content-Length': fs.statSync(file).size });
  fs.createReadStream(file).pipe(res);
}
function send(res, code, obj) {
  const b = Buffer.from(JSON.stringify(obj));
  res.writeHead(code, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': b.length });
  res.end(b);
}
function readBody(req) {
  return new Promise((ok, bad) => {
    const parts = []; let n = 0;
    req.on('data', d => { n += d.length; if (n > 30e6) { bad(new HttpErr(413, '请求太大')); req.destroy(); } else parts.push(d); });
    req.on('end', () => ok(Buffer.concat(parts).toString('utf8')));
    req.on('error', bad);
  });
}

const server = http.createServer(async (req, res) => {
  const url = new URL(req.url, 'http://127.0.0.1');
  try {
    let m, route = routes.find(r => r.method === req.method && (m = r.re.exec(url.pathname)));
    if (!route) fail(404, '没有这个接口');
    const raw = await readBody(req);
    let body = {};
    if (raw.trim()) try { body = JSON.parse(raw) || {}; } catch { fail(400, '请求体不是 JSON'); }
    const token = (req.headers.authorization || '').replace(/^Bearer\s+/i, '') || url.searchParams.get('token') || '';
    const user = users[tokens.get(token)];
    if (!route.open && !user) fail(401, '登录已失效，请重新登录');
    const out = await route.fn({ req, res, url, body, token, user, p: m.groups || {}, client: text(req.headers['x-client-id']) });
    if (out !== undefined && !res.headersSent) send(res, 200, out);
  } catch (e) {
    if (!(e instanceof HttpErr)) console.error(e);
    if (!res.headersSent) send(res, e.code || 500, { ok: false, error: e.message });
  }
  console.log('%s %s → %d', req.method, url.pathname, res.statusCode);
});
server.listen(PORT, '127.0.0.1', () => {
  console.log('MisaFen 后端替身：http://127.0.0.1:%d', server.address().port);
  for (const u of Object.values(users)) console.log('  账号 %s（%s）密码 %s', u.username, u.role, u.password);
  console.log('  TTS：%s；音频目录 %s', ESPEAK ? 'espeak-ng（cmn）' : '没有 espeak-ng，用提示音', AUDIO);
  console.log('  观众弹幕：POST /stub/danmaku {"task_id","nickname","content"}');
});
for (const sig of ['SIGINT', 'SIGTERM']) process.on(sig, () => { fs.rmSync(AUDIO, { recursive: true, force: true }); process.exit(0); });
