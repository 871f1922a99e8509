/*
 * Wraps the app's backend HTTP calls in suspend functions that return either typed results or
 * short error strings. Each request goes through one of two OkHttp clients that share an
 * interceptor and a DNS resolver. The interceptor can redirect every request to another origin.
 * The resolver tries DNS-over-HTTPS first and falls back to the system resolver. Most calls funnel
 * through raw, which runs on the IO dispatcher and yields the status code and body text, and
 * errOf, which maps a failed status or body to an error code. The streaming AI call uses its own
 * client with a longer read timeout and hands each text chunk to a callback on the main thread.
 */
package cc.velsarex.bookrocket.data

import android.net.Uri
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.dnsoverhttps.DnsOverHttps
import org.json.JSONArray
import org.json.JSONObject

/** 后端客户端：认证等写操作用 POST+JSON，只读数据用 GET。 */
object ApiClient {
    /**
     * Relative API paths are appended to this prefix, so every path passed in must start with a
     * slash.
     */
    const val BASE = "https://backend.example"

    /** DoH：走阿里 DoH 解析，bootstrap 用固定的 223.5.5.5 / 223.6.6.6，绕开系统 DNS。 */
    private val dohDns = DnsOverHttps.Builder()
        .url("https://dns.alidns.com/dns-query".toHttpUrl())
        .bootstrapDnsHosts(
            InetAddress.getByName("223.5.5.5"),
            InetAddress.getByName("223.6.6.6"),
        )
        .client(OkHttpClient.Builder().build())
        .build()

    /** 韧性 DNS：DoH 优先，失败/返空再回退系统 DNS。
     *  系统 DNS 抛出的 NPE 转成 UnknownHostException。 */
    private val resilientDns = object : Dns {
        // Resolution goes through DoH first, then falls back to the system resolver.
        override fun lookup(hostname: String): List<InetAddress> {
            // A DoH exception is swallowed, and an empty DoH answer also falls through to the
            // system resolver.
            try { dohDns.lookup(hostname).let { if (it.isNotEmpty()) return it } } catch (_: Exception) {}
            // Exceptions other than a NullPointerException, such as UnknownHostException,
            // propagate unchanged to OkHttp.
            try { return InetAddress.getAllByName(hostname).toList() }
            catch (e: NullPointerException) {
                // Wrapping the NPE as an UnknownHostException (an IOException) with the original
                // as its cause lets OkHttp treat it as an ordinary lookup failure.
                throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
            }
        }
    }

    /** 本机运行：系统属性 bookrocket.origin（如 http://127.0.0.1:8080）把每个请求的 scheme/host/port 改成它。 */
    private val originOverride = Interceptor { chain ->
        val req = chain.request()
        // The property is read on every request, so setting or clearing it affects the next call.
        // A malformed value throws here, and the callers' catch blocks turn that into "network"
        // (or null for the text helpers).
        val origin = System.getProperty("bookrocket.origin")?.toHttpUrl()
            ?: return@Interceptor chain.proceed(req)
        chain.proceed(req.newBuilder().url(
            req.url.newBuilder().scheme(origin.scheme).host(origin.host).port(origin.port).build()
        ).build())
    }

    /**
     * Used by every call except aiChatStream.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(originOverride)
        .dns(resilientDns)
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /** 流式 AI 用的独立客户端：读超时放宽到 90s。 */
    private val streamClient = OkHttpClient.Builder()
        .addInterceptor(originOverride)
        .dns(resilientDns)
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(90, TimeUnit.SECONDS)
        .build()

    // ── 构建 ──

    private val JSON = "application/json; charset=utf-8".toMediaType()

    /**
     * The path is appended to BASE as given, with no encoding.
     */
    private fun postJson(path: String, body: JSONObject) = Request.Builder()
        .url("$BASE$path")
        .post(body.toString().toRequestBody(JSON))
        .build()

    /**
     * Non-2xx statuses do not throw; the code is returned and callers decide. The body is read in
     * full inside use, so the response is closed, and a missing body becomes "". Network
     * exceptions propagate to the caller's catch.
     */
    private suspend fun raw(req: Request): Pair<Int, String> = withContext(Dispatchers.IO) {
        client.newCall(req).execute().use { it.code to (it.body?.string() ?: "") }
    }

    /** 统一错误：429→too_fast, 401→auth_expired, 403→forbidden, 服务端返回 err 则用之，否则 unknown。 */
    private fun errOf(text: String, code: Int): String = when (code) {
        // These status codes win over any server err. Otherwise, a body such as
        // {"err":"name_taken"} yields "name_taken", while a non-JSON body or a missing err yields
        // "unknown".
        429 -> "too_fast"; 401 -> "auth_expired"; 403 -> "forbidden"
        else -> runCatching { JSONObject(text).optString("err", "unknown") }.getOrDefault("unknown")
    }

    // ── 内部：认证 / 通用 ──

    private suspend fun authCall(
        path: String, name: String, password: String,
    ): ApiResult<Auth> = try {
        // A non-JSON body makes JSONObject throw, so even an HTTP error page is reported as
        // "network" rather than through errOf.
        val (code, text) = raw(postJson(path, JSONObject().put("name", name).put("password", password)))
        val j = JSONObject(text)
        // If ok is true but name or token is absent, getString throws, which also ends up as
        // "network".
        if (j.optBoolean("ok")) ApiResult.Ok(Auth(j.getString("name"), j.getString("token")))
        else ApiResult.Fail(errOf(text, code))
    } catch (_: Exception) { ApiResult.Fail("network") }

    /**
     * Only status 200 counts as success, and the body must parse as a JSON array; otherwise
     * parsing throws and the result is "network".
     */
    private suspend fun getArray(path: String): ApiResult<JSONArray> = try {
        val (code, text) = raw(Request.Builder().url("$BASE$path").get().build())
        if (code == 200) ApiResult.Ok(JSONArray(text))
        else ApiResult.Fail(errOf(text, code))
    } catch (_: Exception) { ApiResult.Fail("network") }

    private suspend fun okCall(path: String, body: JSONObject): ApiResult<Unit> = try {
        val (code, text) = raw(postJson(path, body))
        // Unlike authCall, an unparsable body becomes an empty object, so the failure is still
        // classified by errOf instead of becoming "network".
        val j = runCatching { JSONObject(text) }.getOrElse { JSONObject() }
        if (j.optBoolean("ok")) ApiResult.Ok(Unit) else ApiResult.Fail(errOf(text, code))
    } catch (_: Exception) { ApiResult.Fail("network") }

    private suspend fun submit(path: String, body: JSONObject): ApiResult<SubmitResult> = try {
        val (code, text) = raw(postJson(path, body))
        val j = JSONObject(text)
        // A missing rank is reported as 0.
        if (j.optBoolean("ok")) ApiResult.Ok(SubmitResult(j.optInt("rank", 0)))
        else ApiResult.Fail(errOf(text, code))
    } catch (_: Exception) { ApiResult.Fail("network") }

    // ── 账号（POST） ──

    suspend fun register(name: String, password: String) =
        authCall("/api/user/register", name, password)

    suspend fun login(name: String, password: String) =
        authCall("/api/user/login", name, password)

    // ── 排行榜 / 题库 ──

    suspend fun getSnakeScores(): ApiResult<List<ScoreEntry>> = when (val r = getArray("/api/scores")) {
        is ApiResult.Ok -> ApiResult.Ok(ScoreEntry.parseList(r.value))
        is ApiResult.Fail -> r
    }

    /**
     * The day goes into the query string unencoded; being an Int, it needs no escaping.
     */
    suspend fun getQuizScores(day: Int): ApiResult<List<ScoreEntry>> = when (val r = getArray("/api/quiz/scores?day=$day")) {
        is ApiResult.Ok -> ApiResult.Ok(ScoreEntry.parseList(r.value))
        is ApiResult.Fail -> r
    }

    /**
     * The body is returned unparsed, so the caller is responsible for its format.
     */
    suspend fun getQuestionsRaw(): ApiResult<String> = try {
        val (code, text) = raw(Request.Builder().url("$BASE/api/quiz/questions").get().build())
        if (code == 200) ApiResult.Ok(text) else ApiResult.Fail(errOf(text, code))
    } catch (_: Exception) { ApiResult.Fail("network") }

    /** token 为空时不附带。 */
    suspend fun submitSnakeScore(name: String, token: String?, score: Int): ApiResult<SubmitResult> {
        val body = JSONObject().put("name", name).put("score", score)
        // An empty token is treated the same as null, and the key is omitted.
        if (!token.isNullOrEmpty()) body.put("token", token)
        return submit("/api/score", body)
    }

    /** token 为空时不附带。 */
    suspend fun submitQuizScore(name: String, token: String?, day: Int, score: Int): ApiResult<SubmitResult> {
        val body = JSONObject().put("name", name).put("score", score).put("day", day)
        if (!token.isNullOrEmpty()) body.put("token", token)
        return submit("/api/quiz/score", body)
    }

    // AI 入口：POST …/api/ai/，用独立 streamClient（读超时 90s）。
    //
    // 后端回 OpenAI 兼容 SSE：每帧 "data: {json}"，正文在 choices[0].delta.content；
    // "data: [DONE]" 结束。每段非空增量切到 Dispatchers.Main 交给 onDelta，UI 就能逐字显示。
    //
    // 返回：ok / 服务端 err / too_fast / ai_busy / network。
    // name/token 任一为空时不附带。
    suspend fun aiChatStream(
        name: String?,
        token: String?,
        history: List<Pair<String, String>>, // (role, content)：user / assistant
        onDelta: (String) -> Unit,
    ): String = withContext(Dispatchers.IO) {
        // Any exception from building, sending or reading the request ends in "network".
        try {
            val arr = JSONArray()
            history.forEach { (role, content) -> arr.put(JSONObject().put("role", role).put("content", content)) }
            val body = JSONObject().put("messages", arr)
                .also { if (!name.isNullOrEmpty() && !token.isNullOrEmpty()) it.put("name", name).put("token", token) }
            val req = Request.Builder().url("$BASE/api/ai/")
                .post(body.toString().toRequestBody(JSON)).build()
            // use closes the response on every exit, including the early returns below.
            streamClient.newCall(req).execute().use { resp ->
                val code = resp.code
                val src = resp.body
                // On a non-200 status, a server err wins. Otherwise 429 gives "too_fast" and any
                // other code gives "ai_busy", so a 503 with an empty body yields "ai_busy". A 401
                // is not mapped to "auth_expired" here.
                if (code != 200) {
                    val text = src?.string() ?: ""
                    val err = runCatching { JSONObject(text).optString("err", "") }
                        .getOrDefault("")
                    return@withContext err.ifEmpty { if (code == 429) "too_fast" else "ai_busy" }
                }
                // A 200 response with no body is treated like an empty stream.
                if (src == null) return@withContext "ai_busy"
                var any = false
                val src0 = src.source()
                // The stream is read line by line until EOF or [DONE].
                while (!src0.exhausted()) {
                    val raw = src0.readUtf8Line() ?: break
                    val line = raw.trim()
                    // Blank separator lines and non-data SSE fields such as event: are skipped.
                    if (!line.startsWith("data:")) continue
                    // Dropping the five characters of "data:" and then trimming handles both
                    // "data: {…}" and "data:{…}".
                    val payload = line.substring(5).trim()
                    // [DONE] stops reading even if more bytes follow.
                    if (payload == "[DONE]") break
                    // A frame without choices, with malformed JSON, or without a delta (for
                    // example a finish frame) yields "" and is skipped.
                    val delta = try {
                        JSONObject(payload).getJSONArray("choices")
                            .getJSONObject(0).optJSONObject("delta")
                            ?.optString("content", "") ?: ""
                    } catch (_: Exception) { "" }
                    if (delta.isNotEmpty()) {
                        // Each chunk is delivered on the main thread, and an exception from
                        // onDelta is ignored so the remaining frames are still read; a
                        // cancellation of the caller ends the read and closes the response.
                        try { withContext(Dispatchers.Main) { onDelta(delta) } } catch (e: Exception) { if (e is CancellationException) throw e }
                        // The flag is set once a non-empty chunk has been dispatched, even if
                        // onDelta threw.
                        any = true
                    }
                }
                // A 200 stream that carried no text, for example only [DONE], is reported as
                // "ai_busy".
                if (any) "ok" else "ai_busy"
            }
        } catch (_: Exception) { "network" }
    }

    // ── 留言 / 意见（POST） ──

    suspend fun postChat(name: String, token: String, text: String) =
        okCall("/api/chat", JSONObject().put("name", name).put("token", token).put("text", text))

    /**
     * The time string is sent exactly as given.
     */
    suspend fun deleteChat(name: String, token: String, time: String) =
        okCall("/api/chat/delete", JSONObject().put("name", name).put("token", token).put("time", time))

    /** POST 到给定 URL（JSON 正文）。200 返回响应正文，否则 null。 */
    suspend fun postText(url: String, body: String): String? {
        // The -1 status that postForCode returns on an exception also ends up as null.
        val (code, text) = postForCode(url, body)
        if (code != 200) return null
        return text
    }

    /** POST 到给定 URL（JSON 正文），返回 (状态码, 正文)；异常时 (-1, null)。 */
    suspend fun postForCode(url: String, body: String): Pair<Int, String?> = try {
        // The URL is used as is, without BASE, though originOverride still rewrites its origin
        // when the property is set. An invalid URL throws inside the try and becomes (-1, null).
        val req = Request.Builder().url(url)
            .post(body.toRequestBody(JSON)).build()
        raw(req)
    } catch (_: Exception) { -1 to null }

    suspend fun getChat(): ApiResult<List<ChatMsg>> = when (val r = getArray("/api/chat")) {
        is ApiResult.Ok -> ApiResult.Ok(ChatMsg.parseList(r.value))
        is ApiResult.Fail -> r
    }

    // ── 意见历史（GET） ──

    suspend fun getFeedback(name: String, token: String): ApiResult<List<ChatMsg>> {
        // Uri.encode percent-escapes both values, so a name containing & or a space cannot break
        // the query string.
        val url = "$BASE/api/feedback?name=${Uri.encode(name)}&token=${Uri.encode(token)}"
        return try {
            val (code, text) = raw(Request.Builder().url(url).get().build())
            // A 200 response whose body is not a JSON array throws, and the result is "network".
            if (code == 200) ApiResult.Ok(ChatMsg.parseList(JSONArray(text))) else ApiResult.Fail(errOf(text, code))
        } catch (_: Exception) { ApiResult.Fail("network") }
    }

    suspend fun postFeedback(name: String, token: String, text: String) =
        okCall("/api/feedback", JSONObject().put("name", name).put("token", token).put("text", text))

    // ── 版本 / 通用文本（GET） ──

    /** 读 version.json 的 v 字段；非正数或出错返回 null。 */
    suspend fun getServerVersion(): Int? = try {
        // The status code is ignored, so any response body whose JSON holds a positive v is
        // accepted.
        val (_, text) = raw(Request.Builder().url("$BASE/version.json").get().build())
        // A v of 0, or a missing v (which defaults to -1), both yield null.
        JSONObject(text).optInt("v", -1).takeIf { it > 0 }
    } catch (_: Exception) { null }

    /** GET 给定 URL；200 返回正文，否则或出错返回 null。 */
    suspend fun getText(url: String): String? = try {
        // The URL is taken verbatim, not prefixed with BASE.
        val (code, text) = raw(Request.Builder().url(url).get().build())
        if (code == 200) text else null
    } catch (_: Exception) { null }
}
