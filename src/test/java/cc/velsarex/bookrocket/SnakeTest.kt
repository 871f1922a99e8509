/*
 * Plays Snake through MainActivity by reading the board from rendered pixels and steering with
 * swipes and taps, with time stepped by hand on the compose test clock. read() draws the window
 * into a bitmap, calibrates the 20 by 20 board once from the empty-cell colour and maps each
 * cell's centre pixel to a character. tick() reaches the next step and checks move, growth and
 * food against the previous grid; steer() picks a greedy safe turn, then ticks. The fields model
 * heading, speed, score and the next sample time, reset by start() and sync(), so tests call open,
 * start, then steer, tick or crash.
 */
package cc.velsarex.bookrocket

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.core.app.ActivityScenario
import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.ApiResult
import cc.velsarex.bookrocket.data.Auth
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Snake from MainActivity. The board is read from the screen's pixels; time runs on the compose test clock. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SnakeTest : AppTest() {
    private lateinit var app: ActivityScenario<MainActivity>
    private val clock get() = rule.mainClock
    /**
     * Board origin in pixels, measured on the first read(); cell stays 0 until then, and that zero
     * is what triggers the calibration.
     */
    private var x0 = 0f
    private var y0 = 0f
    private var cell = 0f
    private var grid = listOf<String>() // rows of cells: F food, H head, B body, . empty
    /**
     * Heading as (dx, dy) in cells, with y growing downward; set from the move observed in each
     * tick.
     */
    private var dir = 1 to 0
    /**
     * Steps per second as the test models them: 8 at the start, one more at each multiple of 50
     * points, so a tick lasts 1000/speed ms.
     */
    private var speed = 8
    private var score = 0
    private var at = 0L // the next look at the board, about half a tick after a step
    private var fresh = true // the game loop (re)started: its next step is found frame by frame

    private fun open() {
        app = launch()
        waitFor("贪吃蛇")
        tap("贪吃蛇")
        waitFor("开始游戏")
    }

    private fun has(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** The board is drawn from the newest state; a text may need one more frame to recompose. */
    private fun settled(text: String) = has(text) || run { clock.advanceTimeByFrame(); has(text) }

    private fun start() {
        // Manual clock: nothing moves until the test advances time.
        clock.autoAdvance = false
        rule.onNodeWithText("开始游戏").performClick()
        dir = 1 to 0; speed = 8; score = 0
        sync("开始游戏")
    }

    /** After play starts or resumes (the overlay with [gone] goes away): the next tick looks for the step frame by frame. */
    private fun sync(gone: String) {
        // Steps frame by frame until the overlay is gone, so the first read shows the board as
        // play begins.
        while (has(gone)) clock.advanceTimeByFrame()
        grid = read()
        fresh = true
    }

    private fun read(): List<String> {
        lateinit var rows: List<String>
        app.onActivity { a ->
            val v = a.window.decorView
            // Draws the whole window into a software bitmap; NATIVE graphics mode makes real
            // pixels available to read back.
            val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
            val w = bmp.width
            if (cell == 0f) {
                val px = IntArray(w * bmp.height).also { bmp.getPixels(it, 0, w, 0, 0, w, bmp.height) }
                // Every pixel of the empty-cell colour; their extreme columns and first row bound
                // the board interior.
                val card = px.indices.filter { px[it] == CARD }
                val border = 2 * a.resources.displayMetrics.density // drawn over the board's edge
                x0 = card.minOf { it % w } - border
                y0 = card.first() / w - border
                // Board width over 20 cells; for example, an interior spanning x 100 to 899 with a
                // 4 px border gives x0 = 96 and cell = (899 + 1 + 4 - 96) / 20 = 40.4.
                cell = (card.maxOf { it % w } + 1 + border - x0) / 20
            }
            rows = List(20) { y ->
                String(CharArray(20) { x ->
                    val c = bmp.getPixel((x0 + (x + .5f) * cell).toInt(), (y0 + (y + .5f) * cell).toInt())
                    when {
                        c == 0xFFF87171.toInt() -> 'F'
                        c == 0xFF4ADE80.toInt() -> 'H'
                        c == CARD -> '.'
                        (c shr 8 and 255) - (c shr 16 and 255) > 30 -> 'B'
                        else -> '?'
                    }
                })
            }
        }
        return rows
    }

    /**
     * Returns (column, row) of the first cell holding c; if there is none, indexOfFirst gives -1
     * and grid[-1] throws.
     */
    private fun find(c: Char) = grid.indexOfFirst { c in it }.let { grid[it].indexOf(c) to it }
    private fun count(c: Char) = grid.sumOf { r -> r.count { it == c } }
    /**
     * Food counts as free, so steering may move onto it.
     */
    private fun free(x: Int, y: Int) = x in 0..19 && y in 0..19 && grid[y][x] in ".F"
    /**
     * Number of free neighbours, used to keep the snake out of dead ends.
     */
    private fun exits(x: Int, y: Int) = listOf(1 to 0, -1 to 0, 0 to 1, 0 to -1).count { free(x + it.first, y + it.second) }

    /** Swipes across the middle of the board, [dx] and [dy] in cells. */
    private fun swipe(dx: Int, dy: Int) {
        val c = Offset(x0 + 10 * cell, y0 + 10 * cell)
        // The 20 ms duration makes the gesture a swipe rather than a tap.
        rule.onRoot().performTouchInput { swipe(c, c + Offset(dx * cell, dy * cell), 20) }
    }

    private fun turn(d: Pair<Int, Int>) = swipe(3 * d.first, 3 * d.second)
    /**
     * Taps one cell in from the board's top-left corner, which pauses or resumes play.
     */
    private fun tap() = rule.onRoot().performTouchInput { click(Offset(x0 + cell, y0 + cell)) }

    /** One tick; false at game over, else checks the snake moved one cell, grew by one only on the food and one food lies on a free cell. */
    private fun tick(): Boolean {
        val (hx, hy) = find('H')
        val food = find('F')
        val body = count('B')
        var frames = 0
        do {
            // Right after a start or a speed change the step time is unknown, so frames advance
            // one at a time until the head moves. Otherwise at moves on by one period, for example
            // 125 ms at speed 8.
            if (fresh) clock.advanceTimeByFrame() else { at += 1000L / speed; clock.advanceTimeBy(at - clock.currentTime, true) }
            if (has("游戏结束")) return false
            grid = read()
        } while (fresh && find('H') == hx to hy && ++frames < 20)
        // Once the step is found, sampling shifts to half a tick later, 500 / 8 = 62 ms at speed
        // 8, so reads fall between steps.
        if (fresh) { at = clock.currentTime + 500 / speed; fresh = false }
        val h = find('H')
        dir = h.first - hx to h.second - hy
        // Exactly one cell along one axis: no jump and no stall.
        assertEquals(1, abs(dir.first) + abs(dir.second))
        val ate = h == food
        // The body gains a cell only when the head landed on the old food.
        assertEquals(body + if (ate) 1 else 0, count('B'))
        assertEquals(1, count('F'))
        // At each multiple of 50 the speed rises and the step timing changes, so the next tick
        // searches frame by frame again.
        if (ate) { score += 10; if (score % 50 == 0) { speed++; fresh = true } }
        // The score text may lag the board by one frame, hence settled().
        assertTrue(settled("得分 $score"))
        return true
    }

    /** One greedy move toward the food, never into a wall, the body or a dead end. */
    private fun steer() {
        val (hx, hy) = find('H')
        val (fx, fy) = find('F')
        // Candidates are straight on and both perpendicular turns; reversing is never offered.
        val d = listOf(dir, dir.second to dir.first, -dir.second to -dir.first)
            .filter { (x, y) -> free(hx + x, hy + y) }
            .minBy { (x, y) -> abs(hx + x - fx) + abs(hy + y - fy) + if (exits(hx + x, hy + y) == 0) 99 else 0 }
        if (d != dir) turn(d)
        assertTrue(tick())
    }

    private fun eat(target: Int) { while (score < target) steer() }

    /** Runs straight on until the game ends. */
    private fun crash() { while (tick()) Unit }

    @Test
    fun playMovesPausesEatsSpeedsUpAndEndsAtTheWall() {
        open()
        start()
        // Start: head at (10, 10), heading right, with two body cells to its left.
        assertEquals(10 to 10, find('H'))
        assertEquals("BB", grid[10].substring(8, 10))
        assertEquals(2, count('B'))
        // This tap pauses play and the next one resumes it.
        tap()
        // A second of paused time, after which the pause overlay is still there.
        clock.advanceTimeBy(1000)
        assertTrue(has("继续"))
        tap()
        sync("继续")
        assertEquals(10 to 10, find('H'))
        tick()
        assertEquals(11 to 10, find('H'))
        // Five foods reach 50, the first speed-up.
        eat(50)
        rule.onNodeWithText("等级 2").assertExists()
        rule.onNodeWithText("最高 50").assertExists()
        assertEquals(50, store.settingInt("snake_best"))
        crash()
        // The final score appears in two places on the game-over screen.
        rule.onAllNodesWithText("得分 $score").assertCountEquals(2)
        rule.onNodeWithText("新纪录！🎉").assertExists()
        assertEquals(score, store.settingInt("snake_best"))
    }

    @Test
    fun guestSubmitsTheScoreUnderTheTypedName() {
        store.putSetting("snake_name", "阿蛇")
        open()
        start()
        eat(10)
        crash()
        // The submit waits on real network replies, so the clock advances by itself again.
        clock.autoAdvance = true
        rule.onNodeWithText("阿蛇").performTextReplacement("小蛇")
        rule.onNodeWithText("提交成绩").performClick()
        waitFor("已上榜！当前第 1 名 🎉")
        rule.onNodeWithText("提交成绩").assertIsNotEnabled()
        // The typed name replaces the stored one.
        assertEquals("小蛇", store.setting("snake_name"))
        rule.onNodeWithText("🏆 排行").performClick()
        waitFor("1. 小蛇")
        rule.onNodeWithText("$score").assertExists()
    }

    @Test
    fun boardListsTheScoresAndClosesToTheMenu() {
        runBlocking { ApiClient.submitSnakeScore("amy", null, 40); ApiClient.submitSnakeScore("bob", null, 90) }
        open()
        rule.onNodeWithText("🏆 排行").performClick()
        waitFor("1. bob")
        for (t in listOf("90", "2. amy", "40")) rule.onNodeWithText(t).assertExists()
        rule.onNodeWithText("关 闭").performClick()
        waitFor("开始游戏")
    }

    @Test
    fun winDialogComes700msAfterAGameAbove66() {
        open()
        start()
        eat(70)
        crash()
        // 500 ms and then 300 ms bracket the 700 ms delay before the win dialog.
        clock.advanceTimeBy(500)
        assertFalse(has("🎉 恭喜"))
        clock.advanceTimeBy(300)
        assertTrue(has("得分突破 66！"))
        rule.onNodeWithText("好的").performClick()
        // Once dismissed, the dialog does not come back.
        clock.advanceTimeBy(2000)
        assertFalse(has("🎉 恭喜"))
    }

    @Test
    fun turnsFollowTheLongerAxisNeverBackAndBitingItselfEnds() {
        // A stored best above any score this test reaches, so no new record is set.
        store.putSettingInt("snake_best", 500)
        open()
        start()
        swipe(1, 3) // down: the longer axis
        swipe(-3, 0) // left in the same tick is straight back from the heading still in force
        tick()
        assertEquals(0 to 1, dir)
        // Up would reverse the downward heading, so it is ignored.
        swipe(0, -3)
        tick()
        assertEquals(0 to 1, dir)
        eat(20)
        // sideways, back, sideways again: into the body (five cells long, so not its tail)
        var p: Pair<Int, Int>? = null
        while (p == null) {
            val (hx, hy) = find('H')
            p = listOf(dir.second to dir.first, -dir.second to -dir.first)
                .firstOrNull { (x, y) -> free(hx + x, hy + y) && free(hx + x - dir.first, hy + y - dir.second) }
            if (p == null) steer()
        }
        val d = dir
        turn(p)
        assertTrue(tick())
        turn(-d.first to -d.second)
        assertTrue(tick())
        turn(-p.first to -p.second)
        // The third turn points the head into its own body: game over.
        assertFalse(tick())
        rule.onNodeWithText("再来一局？").assertExists()
        // The stored 500 is still the best.
        rule.onNodeWithText("最高 500").assertExists()
    }

    @Test
    fun sendingDisablesSubmitAndAFailureCanBeRetriedWithNamesTidied() {
        open()
        start()
        eat(10)
        crash()
        clock.autoAdvance = true
        // Holds the request open so the pending state can be seen.
        val gate = CountDownLatch(1)
        val sent = ArrayList<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                sent += ex.requestBody.readBytes().decodeToString()
                gate.await()
                ex.sendResponseHeaders(500, -1)
                ex.close()
            }
            start()
        }
        // Sends the submit to the local server, which answers 500.
        System.setProperty("bookrocket.origin", "http://127.0.0.1:${server.address.port}")
        rule.onNodeWithText("你的名字（上榜用）").performTextInput(" abcdefghijklmnop ")
        rule.onNodeWithText("提交成绩").performClick()
        waitFor("提交中…")
        rule.onNodeWithText("提交成绩").assertIsNotEnabled()
        gate.countDown()
        waitFor("提交失败，稍后再试")
        server.stop(0)
        System.setProperty("bookrocket.origin", stub.origin)
        // The 16-letter name with spaces around it was sent trimmed and cut to 12 letters.
        assertEquals("abcdefghijkl", JSONObject(sent.single()).getString("name"))
        assertEquals("", store.setting("snake_name"))
        // After the failure the field still holds the typed text.
        rule.onNodeWithText("abcdefghijklmnop", substring = true).performTextClearance()
        rule.onNodeWithText("提交成绩").assertIsEnabled().performClick()
        waitFor("已上榜！当前第 1 名 🎉")
        // An empty name is submitted as 无名氏.
        assertEquals("无名氏", (runBlocking { ApiClient.getSnakeScores() } as ApiResult.Ok).value.single().name)
    }

    @Test
    fun anExpiredLoginIsDroppedOnSubmit() {
        store.saveAuth(Auth("kai", "stale"))
        open()
        start()
        eat(10)
        crash()
        clock.autoAdvance = true
        rule.onNodeWithText("以 kai 提交").assertExists()
        rule.onNodeWithText("提交成绩").performClick()
        // The stale token is refused, and the form falls back to a typed name.
        waitFor("登录已过期，请回大厅重新登录")
        rule.onNodeWithText("你的名字（上榜用）").assertExists()
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Back returns to the lobby, which shows its login form because the expired login was
        // dropped.
        waitFor("用户名（2-12 个字符）")
    }

    @Test
    fun anEmptyOrFailedBoardShowsTheEmptyMessage() {
        open()
        rule.onNodeWithText("🏆 排行").performClick()
        waitFor("虚位以待，快来当第一！")
        rule.onNodeWithText("关 闭").performClick()
        runBlocking { ApiClient.submitSnakeScore("bob", null, 90) }
        rule.onNodeWithText("🏆 排行").performClick()
        waitFor("1. bob")
        rule.onNodeWithText("关 闭").performClick()
        // A 500 from the board request also shows the empty message.
        CannedServer(500, """{"ok":false,"err":"server"}""").use {
            rule.onNodeWithText("🏆 排行").performClick()
            waitFor("虚位以待，快来当第一！")
        }
    }

    private companion object {
        /**
         * Colour of an empty board cell, also used to find the board's edges.
         */
        const val CARD = 0xFF111524.toInt()
    }
}
