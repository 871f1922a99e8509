// Stand-in for the app's servers (backend.example, game.example, quotes.example, text.pollinations.ai),
// for tests and the local start. One HttpServer on 127.0.0.1 serves them all by path; data lives in memory.
package cc.velsarex.bookrocket.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

class BackendStub : AutoCloseable {
    val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val origin: String = "http://127.0.0.1:${server.address.port}"
    @Volatile var apkCode: Int = System.getProperty("stubs.apkCode")?.toInt() ?: 0
    @Volatile var serverVersion: Int = System.getProperty("stubs.version")?.toInt() ?: 1

    private class Entry(val name: String, val text: String, val time: String, val score: Int = 0, val day: Int = 0)
    private class Reply(val code: Int, val body: Any)

    // ── 状态（全部在 lock 下读写） ──
    private val lock = Any()
    private val passwords = HashMap<String, String>()
    private val tokens = HashMap<String, MutableSet<String>>()
    private val snake = ArrayList<Entry>()
    private val quiz = ArrayList<Entry>()
    private val chat = ArrayList<Entry>()
    private val feedback = HashMap<String, MutableList<Entry>>()
    private val lastChat = HashMap<String, Long>()
    private val lastFeedback = HashMap<String, Long>()
    private val lastAi = HashMap<String, Long>()
    private var lastStamp = 0L

    private val executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }

    init {
        server.executor = executor
        route("/api/", prefix = true) { ex -> api(ex) }
        route("/version.json") { send(it, 200, JSONObject().put("v", serverVersion)) }
        route("/apk-version.json") { send(it, 200, JSONObject().put("code", apkCode)) }
        route("/quotes.json") { send(it, 200, File("stubs/quotes.json").readText()) }
        route("/openai") { ex -> send(ex, 200, openAi(body(ex))) }
    }

    private var before: String? = null

    fun start(): BackendStub {
        server.start()
        before = System.getProperty("bookrocket.origin")
        System.setProperty("bookrocket.origin", origin)
        return this
    }

    /** Stops, and points the app back where it pointed before (the build's closed local port). */
    override fun close() {
        server.stop(0)
        executor.shutdownNow()
        before?.let { System.setProperty("bookrocket.origin", it) }
    }

    // ── 通用 ──

    private fun route(path: String, prefix: Boolean = false, handle: (HttpExchange) -> Unit) {
        server.createContext(path) { ex ->
            try {
                if (!prefix && ex.requestURI.path != path) send(ex, 404, err("unknown")) else handle(ex)
            } catch (_: org.json.JSONException) {
                runCatching { send(ex, 400, err("bad_json")) }
            } catch (_: Exception) {
                runCatching { send(ex, 500, err("server")) }
            } finally { ex.close() }
        }
    }

    private fun send(ex: HttpExchange, code: Int, body: Any) {
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1L else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun err(e: String) = JSONObject().put("ok", false).put("err", e)
    private fun ok() = JSONObject().put("ok", true)
    private fun fail(code: Int, e: String) = Reply(code, err(e))

    private fun body(ex: HttpExchange): JSONObject =
        ex.requestBody.readBytes().toString(Charsets.UTF_8).let { JSONObject(it.ifBlank { "{}" }) }

    private fun query(ex: HttpExchange): Map<String, String> =
        (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }.associate {
            val (k, v) = it.split('=', limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun stamp(pattern: String) = SimpleDateFormat(pattern, Locale.US).format(Date())

    /** 唯一时间戳：与上一个相同或更早时顺延 1 ms。 */
    private fun uniqueTime(): String {
        lastStamp = maxOf(System.currentTimeMillis(), lastStamp + 1)
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(lastStamp))
    }

    /** token 为空视为未附带；附带或 required 时必须是发给 name 的。 */
    private fun authBad(name: String, token: String, required: Boolean) =
        (required || token.isNotEmpty()) && tokens[name]?.contains(token) != true

    /** 同一 key 距上次受理不足 gapMs → true；否则记下本次。 */
    private fun tooFast(last: MutableMap<String, Long>, key: String, gapMs: Long): Boolean {
        val now = System.nanoTime() / 1_000_000
        last[key]?.let { if (now - it < gapMs) return true }
        last[key] = now
        return false
    }

    private fun list(items: List<Entry>, withScore: Boolean) = JSONArray().apply {
        items.forEach { e ->
            put(JSONObject().put("name", e.name).put("time", e.time)
                .apply { if (withScore) put("score", e.score) else put("text", e.text) })
        }
    }

    private fun top(items: List<Entry>) = list(items.sortedByDescending { it.score }.take(50), true)

    // ── /api/ ──

    private fun api(ex: HttpExchange) {
        val path = ex.requestURI.path
        if (ex.requestMethod == "POST" && path == "/api/ai/") return ai(ex)
        // 先读完请求再上锁，慢客户端不挡别人。
        val b = if (ex.requestMethod == "POST") body(ex) else JSONObject()
        val q = query(ex)
        val r = synchronized(lock) {
            when ("${ex.requestMethod} $path") {
                "POST /api/user/register" -> register(b)
                "POST /api/user/login" -> login(b)
                "POST /api/score" -> score(b, snake, null)
                "GET /api/scores" -> Reply(200, top(snake))
                "POST /api/quiz/score" -> score(b, quiz, b.optInt("day"))
                "GET /api/quiz/scores" -> q["day"]?.toIntOrNull()
                    ?.let { d -> Reply(200, top(quiz.filter { it.day == d })) } ?: fail(400, "bad_day")
                "GET /api/quiz/questions" -> Reply(200, File("stubs/questions.json").readText())
                "POST /api/chat" -> chatPost(b)
                "GET /api/chat" -> Reply(200, list(chat, false))
                "POST /api/chat/delete" -> chatDelete(b)
                "POST /api/feedback" -> feedbackPost(b)
                "GET /api/feedback" -> feedbackGet(q)
                else -> fail(404, "unknown")
            }
        }
        send(ex, r.code, r.body)
    }

    private fun register(b: JSONObject): Reply {
        val name = b.optString("name").trim()
        val password = b.optString("password")
        if (name.length !in 2..12) return fail(400, "bad_name")
        if (password.length !in 4..32) return fail(400, "bad_password")
        if (name in passwords) return fail(409, "name_taken")
        passwords[name] = password
        return issue(name)
    }

    private fun login(b: JSONObject): Reply {
        val name = b.optString("name").trim()
        if (passwords[name] == null || passwords[name] != b.optString("password")) return fail(400, "bad_credentials")
        return issue(name)
    }

    private fun issue(name: String): Reply {
        val token = UUID.randomUUID().toString()
        tokens.getOrPut(name) { HashSet() }.add(token)
        return Reply(200, ok().put("name", name).put("token", token))
    }

    /** day 为 null 时是贪吃蛇榜；否则只在当天的成绩里排名。 */
    private fun score(b: JSONObject, store: MutableList<Entry>, day: Int?): Reply {
        val name = b.optString("name").trim()
        if (name.isEmpty() || name.length > 12) return fail(400, "bad_name")
        if (authBad(name, b.optString("token"), false)) return fail(401, "auth_expired")
        val score = b.optInt("score")
        val rank = 1 + store.count { (day == null || it.day == day) && it.score > score }
        store.add(Entry(name, "", stamp("yyyy-MM-dd HH:mm:ss"), score, day ?: 0))
        return Reply(200, ok().put("rank", rank))
    }

    /** 留言 / 意见共用：token 必带、text 1..200、2 s 限频。 */
    private fun textPost(b: JSONObject, last: MutableMap<String, Long>, keep: (Entry) -> Unit): Reply {
        val name = b.optString("name").trim()
        val text = b.optString("text").trim()
        if (authBad(name, b.optString("token"), true)) return fail(401, "auth_expired")
        if (text.isEmpty() || text.length > 200) return fail(400, "bad_text")
        if (tooFast(last, name, 2000)) return fail(429, "too_fast")
        keep(Entry(name, text, uniqueTime()))
        return Reply(200, ok())
    }

    private fun chatPost(b: JSONObject) = textPost(b, lastChat) { chat.add(it) }

    private fun feedbackPost(b: JSONObject) = textPost(b, lastFeedback) { feedback.getOrPut(it.name) { ArrayList() }.add(it) }

    private fun chatDelete(b: JSONObject): Reply {
        val name = b.optString("name").trim()
        if (authBad(name, b.optString("token"), true)) return fail(401, "auth_expired")
        if (name != "demo_admin") return fail(403, "forbidden")
        chat.removeAll { it.time == b.optString("time") }
        return Reply(200, ok())
    }

    private fun feedbackGet(q: Map<String, String>): Reply {
        val name = q["name"].orEmpty().trim()
        if (authBad(name, q["token"].orEmpty(), true)) return fail(401, "auth_expired")
        return Reply(200, list(feedback[name].orEmpty(), false))
    }

    // ── AI：OpenAI 风格 SSE，回复由请求拼出 ──

    private fun ai(ex: HttpExchange) {
        val b = body(ex)
        val name = b.optString("name").trim()
        val token = b.optString("token")
        val msgs = b.optJSONArray("messages") ?: JSONArray()
        val users = (0 until msgs.length()).mapNotNull { msgs.optJSONObject(it) }.filter { it.optString("role") == "user" }
        val lastMsg = msgs.optJSONObject(msgs.length() - 1)
        val caller = if (name.isNotEmpty() && token.isNotEmpty()) name else "guest@" + ex.remoteAddress.address.hostAddress
        val refused = synchronized(lock) {
            when {
                name.isNotEmpty() && token.isNotEmpty() && authBad(name, token, true) -> fail(401, "auth_expired")
                lastMsg?.optString("role") != "user" -> fail(400, "bad_text")
                tooFast(lastAi, caller, 1000) -> fail(429, "too_fast")
                else -> null
            }
        }
        if (refused != null) return send(ex, refused.code, refused.body)
        val reply = "收到第 ${users.size} 轮：" + lastMsg!!.optString("content")
        ex.responseHeaders.set("Content-Type", "text/event-stream")
        ex.responseHeaders.set("Cache-Control", "no-cache")
        ex.sendResponseHeaders(200, 0)
        ex.responseBody.use { out ->
            // 按码点切 4 个一段，避免拆开代理对。
            reply.codePoints().toArray().asList().chunked(4).forEach { cps ->
                val chunk = String(cps.toIntArray(), 0, cps.size)
                // Each streamed frame carries only choices[0].delta.content; unlike a real
                // OpenAI-style stream, there is no id, model or finish_reason in any chunk, and no
                // closing chunk with finish_reason "stop" comes before [DONE].
                val frame = JSONObject().put("choices", JSONArray().put(JSONObject().put("delta", JSONObject().put("content", chunk))))
                out.write("data: $frame\n\n".toByteArray(Charsets.UTF_8))
                out.flush()
            }
            out.write("data: [DONE]\n\n".toByteArray(Charsets.UTF_8))
        }
    }

    /** /openai：content 是三条由最后一条消息拼出的字符串（JSON 数组文本），每条 ≤ 60 字。 */
    private fun openAi(b: JSONObject): JSONObject {
        val msgs = b.optJSONArray("messages") ?: JSONArray()
        val seed = msgs.optJSONObject(msgs.length() - 1)?.optString("content").orEmpty().trim().replace(Regex("\\s+"), " ")
        val cps = seed.codePoints().toArray()
        val lines = JSONArray()
        for (i in 1..3) {
            // 每条从 seed 的不同位置取至多 27 个码点：前缀 4 字 + ≤ 54 个 UTF-16 单元 ≤ 60。
            val from = minOf((i - 1) * 10, cps.size)
            lines.put("第${i}条：" + String(cps, from, minOf(cps.size - from, 27)))
        }
        val message = JSONObject().put("role", "assistant").put("content", lines.toString())
        // The reply holds only choices[0].message, without the id, object, model, finish_reason
        // and usage fields of a real OpenAI-style chat completion. Every request field except
        // messages, such as model or temperature, is ignored here.
        return JSONObject().put("choices", JSONArray().put(JSONObject().put("message", message)))
    }
}
