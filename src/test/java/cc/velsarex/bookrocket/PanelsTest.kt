/*
 * Tests the lobby's floating panels (chat, feedback and AI chat) against the stub server, and in
 * some tests against a local HttpServer or CannedServer blocks with a fixed status and body. Data
 * is seeded through ApiClient before launch and read back through chat() afterwards, so the server
 * state and the screen are checked against each other. The hint constants double as locators: a
 * field shows its hint only when empty, which is how send() and submitAi() tell that a message was
 * accepted. The AI tests point requests elsewhere through the bookrocket.origin system property
 * and set it back to stub.origin when done.
 */
package cc.velsarex.bookrocket

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.ApiResult
import cc.velsarex.bookrocket.data.Auth
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.Semaphore
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Hint of the chat field; a node with this text exists only while the field is empty.
 */
private const val CHAT = "聊点什么…（登录后发言）"
private const val FB = "写下你的反馈…（登录后提交）"
private const val AI = "跟 AI 聊点什么…"

@RunWith(RobolectricTestRunner::class)
class PanelsTest : AppTest() {
    /**
     * Waits for the floating button first, since the lobby may still be composing.
     */
    private fun open(fab: String) { waitFor(fab); rule.onNodeWithText(fab).performClick() }
    private fun close() = rule.onNodeWithText("×").performClick()

    /**
     * Types, then presses send without waiting, for sends that are expected to be refused or to
     * stay pending.
     */
    private fun tap(hint: String, text: String) {
        rule.onNodeWithText(hint).performTextInput(text)
        rule.onNodeWithText("发送").performClick()
    }

    /** Sends and waits until the field is cleared (the send went through). */
    private fun send(hint: String, text: String) { tap(hint, text); waitFor(hint) }

    /** Taps 发送 until the AI panel takes the text: taps while a reply streams are ignored. */
    private fun submitAi() = rule.waitUntil(20_000) {
        rule.onNodeWithText("发送").performClick()
        // The hint coming back means the field was cleared, so the panel accepted the text.
        rule.onAllNodesWithText(AI).fetchSemanticsNodes().isNotEmpty()
    }

    private fun ask(text: String) { rule.onNodeWithText(AI).performTextInput(text); submitAi() }

    /**
     * The cast to Ok makes a failed request throw and fail the test instead of returning a list.
     */
    private fun chat() = (runBlocking { ApiClient.getChat() } as ApiResult.Ok).value

    @Test
    fun chatShowsSendsScrollsToNewestAndAdminDeletes() {
        runBlocking {
            // Twelve posts, u0 to u11; the panel then shows only the newest, so 旧留言0 is absent.
            for (i in 0..11) (ApiClient.register("u$i", "pass1234") as ApiResult.Ok).value.let { ApiClient.postChat(it.name, it.token, "旧留言$i") }
        }
        signIn("demo_admin")
        launch()
        open("💬")
        waitFor("旧留言11")
        rule.onNodeWithText("旧留言0").assertDoesNotExist()
        // The newest message's time, taken from the server, must appear exactly as displayed.
        rule.onNodeWithText(chat().last().time).assertExists()
        rule.onNodeWithText("u11").assertExists()
        send(CHAT, "新留言")
        waitFor("新留言")
        rule.onNodeWithText("demo_admin").assertExists()
        // The last 删除 button belongs to the newest message, the admin's own.
        rule.onAllNodesWithText("删除").onLast().performClick()
        gone("新留言")
        waitFor("旧留言11")
        // Twelve remain: only the new post was deleted.
        assertEquals(12, chat().size)
    }

    @Test
    fun feedbackLoadsOwnWhenOpenedAndSends() {
        // Another user's feedback is seeded to show that the panel lists only the signed-in user's
        // own.
        runBlocking { (ApiClient.register("ann", "pass1234") as ApiResult.Ok).value.let { ApiClient.postFeedback(it.name, it.token, "别人的反馈") } }
        signIn()
        launch()
        open("📮")
        waitFor("还没有反馈，来提第一条！")
        send(FB, "加个夜间模式")
        waitFor("已提交，站长会看到 👍")
        waitFor("加个夜间模式")
        rule.onNodeWithText("kai").assertExists()
        rule.onNodeWithText("别人的反馈").assertDoesNotExist()
    }

    @Test
    fun aiGreetsAndStreamsTheReplySignedOut() {
        launch()
        open("🤖")
        waitFor("嗨，我是 Bookrocket 的 AI 🤖 随便聊，学习摸鱼都行！")
        ask("你好")
        waitFor("收到第 1 轮：你好")
        rule.onNodeWithText("你好").assertExists()
        rule.onNodeWithText("想想…").assertDoesNotExist()
    }

    @Test
    fun staleLoginGetsAuthNotesAndClearsThenSignedOutSendsNothing() {
        // A token the server does not accept, so any request that needs the login is refused as
        // expired.
        store.saveAuth(Auth("kai", "stale"))
        val app = launch()
        open("💬")
        waitFor("还没有留言，来抢沙发！")
        // tap rather than send, because a refused send keeps the text in the field.
        tap(CHAT, "在吗")
        waitFor("登录已过期，请重新登录")
        // The lobby's login is cleared too: signed out, a send only asks to log in.
        rule.onNodeWithText("发送").performClick()
        waitFor("请先登录再发言")
        app.close()
        // Loading the feedback meets auth_expired (the stored login is kept): the note, and the
        // lobby's login is cleared.
        launch()
        open("📮")
        waitFor("登录后查看和提交反馈")
        waitFor("登录已过期，请重新登录")
        tap(FB, "在吗")
        waitFor("请先登录再提交")
        // None of the refused or signed-out sends reached the server.
        assertEquals(0, chat().size)
    }

    @Test
    fun chatAndFeedbackSendsRefusedKeepTheTextAndARetryClearsTheNote() {
        signIn()
        launch()
        open("💬")
        waitFor("还没有留言，来抢沙发！")
        // A 429 gives the rate-limit note and leaves the typed text in the field.
        CannedServer(429, "{}").use { tap(CHAT, "刷屏"); waitFor("发得太快了，歇几秒") }
        rule.onNodeWithText("刷屏").assertExists()
        // A retry that lands posts the text alone and clears the note.
        rule.onNodeWithText("发送").performClick()
        gone("发得太快了，歇几秒")
        // Exactly one message: the refused attempt left nothing on the server.
        assertEquals("刷屏", chat().single().text)
        close()
        open("📮")
        waitFor("还没有反馈，来提第一条！")
        CannedServer(429, "{}").use { tap(FB, "刷屏"); waitFor("发得太快了，歇几秒") }
        // auth_expired on a send clears the lobby's login too.
        CannedServer(401, "{}").use { rule.onNodeWithText("发送").performClick(); waitFor("登录后查看和提交反馈") }
        waitFor("登录已过期，请重新登录")
    }

    @Test
    fun panelKeepsTapsFromTheLobbyAndBackClosesIt() {
        val app = launch()
        waitFor("贪吃蛇")
        rule.onNodeWithText("贪吃蛇").performScrollTo()
        open("💬")
        waitFor("还没有留言，来抢沙发！")
        // The open panel covers the lobby, so this tap must not reach the game card.
        rule.onNodeWithText("贪吃蛇").performClick()
        rule.onNodeWithText("开始游戏").assertDoesNotExist()
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        gone("还没有留言，来抢沙发！")
        // Back closed the panel without finishing the activity.
        app.onActivity { assertFalse(it.isFinishing) }
    }

    @Test
    fun aiFillsChunkByChunkIgnoresSendsWhileStreamingAndKeepsEightTurns() {
        // Zero permits: after each frame the handler blocks until the test releases the gate,
        // holding the stream open mid-reply.
        val gate = Semaphore(0)
        val srv = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Answers "共" then "<n>条" (n = messages sent), each frame followed by a wait on the gate.
        srv.createContext("/api/ai/") { ex ->
            val n = JSONObject(ex.requestBody.readBytes().decodeToString()).getJSONArray("messages").length()
            ex.sendResponseHeaders(200, 0)
            ex.responseBody.use { o ->
                for (s in listOf("共", "${n}条")) {
                    // Each frame is one server-sent event in the chat-completion delta shape,
                    // flushed so the app receives it before the handler blocks.
                    o.write("data: {\"choices\":[{\"delta\":{\"content\":\"$s\"}}]}\n\n".toByteArray()); o.flush(); gate.acquire()
                }
            }
        }
        srv.start()
        launch()
        open("🤖")
        waitFor(AI)
        System.setProperty("bookrocket.origin", "http://127.0.0.1:${srv.address.port}")
        try {
            ask("一")
            waitFor("共")
            // Sent while the first reply is paused mid-stream: the text stays in the field and no
            // second user message appears.
            tap(AI, "二")
            rule.onNodeWithText(AI).assertDoesNotExist()
            rule.onAllNodesWithText("二").assertCountEquals(1)
            // Enough permits for every later frame, so the rest of the test streams without
            // stopping.
            gate.release(99)
            waitFor("共1条")
            submitAi()
            // Turn two sends 一, 共1条 and 二, which makes three messages.
            waitFor("共3条")
            for (t in listOf("三", "四", "五")) ask(t)
            // Turn 5 has 9 messages; the oldest goes.
            waitFor("共8条")
        } finally {
            // Set back in finally, so later tests reach the stub even if an assertion above
            // throws.
            System.setProperty("bookrocket.origin", stub.origin)
            gate.release(99)
            srv.stop(0)
        }
    }

    @Test
    fun aiErrorsGiveTheirTexts() {
        // With a stale token, the first AI request ends in the generic AI error text.
        store.saveAuth(Auth("kai", "stale"))
        launch()
        open("🤖")
        ask("一")
        waitFor("AI 开小差了，稍后再试～")
        CannedServer(429, "").use { ask("二"); waitFor("问得太快啦，歇一会儿再来 😅") }
        // A loopback port with nothing listening, so the connection fails and the network text
        // shows.
        System.setProperty("bookrocket.origin", "http://127.0.0.1:1")
        ask("三")
        waitFor("网络开小差了，稍后再试～")
        System.setProperty("bookrocket.origin", stub.origin)
    }
}
