package cc.velsarex.bookrocket

import android.os.Looper
import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.ApiResult
import cc.velsarex.bookrocket.data.ChatMsg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AiStreamTest : AppTest() {
    /** aiChatStream's result and the chunks onDelta got; the main looper runs while it streams. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun stream(token: String? = null, h: List<Pair<String, String>> = listOf("user" to "你好")): Pair<String, List<String>> {
        val got = ArrayList<String>()
        val r = CoroutineScope(Dispatchers.IO).async { ApiClient.aiChatStream("kai", token, h) { got += it } }
        while (!r.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        return r.getCompleted() to got
    }

    private fun canned(status: Int, body: String) = CannedServer(status, body, "text/event-stream").use { stream() }

    private fun frame(s: String) = "data: {\"choices\":[{\"delta\":{\"content\":\"$s\"}}]}\n\n"

    @Test
    fun streamChunksArriveInOrderUntilDone() {
        assertEquals("ok" to listOf("收到第 ", "2 轮：", "再说"), stream(null, listOf("user" to "你好", "assistant" to "嗯", "user" to "再说")))
        // A frame that isn't JSON, one without choices and a comment are skipped; nothing after [DONE] is read.
        val body = frame("甲") + "data: oops\n\n" + "data: {}\n\n: ping\n\n" + frame("乙") + "data: [DONE]\n\n" + frame("丙")
        assertEquals("ok" to listOf("甲", "乙"), canned(200, body))
        // A stream with no content is no answer.
        assertEquals("ai_busy" to emptyList<String>(), canned(200, "data: [DONE]\n\n"))
    }

    @Test
    fun refusalsGiveTheServersErrOrTheStatusCode() {
        // The stand-in refuses a token that isn't kai's with 401 {err:auth_expired}.
        assertEquals("auth_expired" to emptyList<String>(), stream("stale"))
        assertEquals("daily_limit", canned(429, """{"err":"daily_limit"}""").first)
        assertEquals("too_fast", canned(429, "").first)
        assertEquals("ai_busy", canned(500, "").first)
    }

    @Test
    fun chatListSkipsEntriesThatAreNotObjects() {
        val r = CannedServer(200, """[1, {"name":"a","text":"t","time":"9"}, "x", null, {"name":"b"}]""").use { runBlocking { ApiClient.getChat() } }
        assertEquals(ApiResult.Ok(listOf(ChatMsg("a", "t", "9"), ChatMsg("b", "", ""))), r)
    }
}
