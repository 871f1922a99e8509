/*
 * Exercises the 836 quiz reached from the lobby: the notice, the day list built from the server
 * bank, playing a day, submitting a streak score, and the boards. The helpers walk a fixed path,
 * from the lobby to the quiz menu, then the day list, then a day. Each step waits for text that
 * only the next screen shows, so a later helper assumes the earlier ones ran. Scores are seeded
 * through ApiClient. The question cache in store is written or read to show that a fetched bank
 * overwrites it, and that a saved cache is used when the server fails.
 */
package cc.velsarex.bookrocket

import android.content.Intent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.assertIsNotEnabled
import cc.velsarex.bookrocket.data.ApiClient
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuizTest : AppTest() {
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Matches a node that holds both the day label and the given text, so each day card is found
     * by its merged contents.
     */
    private fun card(day: Int, text: String) = rule.onNode(hasText("Day $day") and hasText(text))

    private fun openQuiz() {
        launch()
        waitFor("836 刷题")
        tap("836 刷题")
        waitFor("开始刷题")
    }

    private fun openDays(bank: Boolean = true) {
        openQuiz()
        click("开始刷题")
        // 3 题 appears only after the bank has loaded; the wait is skipped when the server is meant
        // to fail.
        if (bank) waitFor("3 题")
    }

    private fun startDay(day: Int, of: Int) {
        rule.onNodeWithText("Day $day").performClick()
        // The header counts the questions of that day, so of must match the bank's size for it.
        waitFor("Day $day · 1/$of")
    }

    private fun fill(text: String) {
        rule.onNodeWithText("填写答案").performTextInput(text)
        tap("提交答案")
    }

    @Test
    fun menuShowsTheNoticeAndGoesBack() {
        openQuiz()
        click("📝 题库公告")
        waitFor("主要覆盖浙大 836 考点相关题型", substring = true)
        click("知道了")
        gone("主要覆盖浙大 836")
        click("← 返回游戏大厅")
        waitFor("贪吃蛇")
    }

    @Test
    fun daysShowTheServerBankAndCacheIt() {
        // A stale cache that the fetched bank should overwrite.
        store.saveQuestionsCache("""[{"day":3,"q":"old","options":["a"],"answer":0}]""")
        openDays()
        card(0, "起点题库").assertExists()
        card(1, "12-01").assertExists()
        card(2, "2 题").assertExists()
        card(3, "未开放").assertExists()
        // The cache now holds the served file byte for byte.
        assertEquals(File("stubs/questions.json").readText(), store.loadQuestionsCache())
        val today = LocalDate.now()
        // Today's day number, counting the bank's first day as Day 1; for example, three days
        // after it gives Day 4.
        val n = ChronoUnit.DAYS.between(LocalDate.of(2026, 12, 1), today).toInt() + 1
        // Scrolls the lazy list, since far days are not composed until they come near the
        // viewport.
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Day $n"))
        card(n, today.format(DateTimeFormatter.ofPattern("MM-dd")) + " · 今天").assertExists()
    }

    @Test
    fun playADayUntilAWrongAnswer() {
        openDays()
        startDay(1, 3)
        tap("珠光体")
        waitFor("✅ 答对了！  正确答案：珠光体", substring = true)
        rule.onNodeWithText("连击 1").assertExists()
        tap("下一题")
        waitFor("Day 1 · 2/3")
        // The answer has spaces around it, so the check must trim them.
        fill("  屈服强度 ")
        waitFor("连击 2")
        tap("下一题")
        waitFor("Day 1 · 3/3")
        tap("都降低")
        waitFor("❌ 答错了  正确答案：都升高\n由霍尔-佩奇关系", substring = true)
        // A wrong answer ends the run: there is no next question, only the result.
        rule.onNodeWithText("下一题").assertDoesNotExist()
        tap("看结果")
        waitFor("连击中断")
        rule.onNodeWithText("Day 1 连击 2").assertExists()
    }

    @Test
    fun aClearedDayIsSubmittedUnderTheGuestName() {
        // A stored guest name is used for the submission.
        store.putSetting("quiz_name", "lin")
        openDays()
        startDay(2, 2)
        fill("马氏体")
        tap("下一题")
        tap("冲击试验")
        tap("看结果")
        waitFor("全部答对！🎉")
        rule.onNodeWithText("Day 2 连击 2").assertExists()
        click("提交成绩")
        waitFor("你一定能上岸！\nyou can win！")
        rule.onNodeWithText("🎓").assertExists()
        click("继续卷")
        gone("🎓")
        rule.onNodeWithText("已上榜！Day 2 第 1 名 🎉").assertExists()
        // One submission disables the button, and it stays disabled after a visit to the board.
        rule.onNodeWithText("提交成绩").assertIsNotEnabled()
        click("🏆 排行")
        waitFor("1. lin")
        click("← 返回")
        waitFor("Day 2 连击 2")
        rule.onNodeWithText("已上榜！Day 2 第 1 名 🎉").assertExists()
        rule.onNodeWithText("提交成绩").assertIsNotEnabled()
        click("再来一次")
        waitFor("Day 2 · 1/2")
        // 再来一次 restarts the day with the streak reset to 0.
        rule.onNodeWithText("连击 0").assertExists()
    }

    @Test
    fun boardsOpenFromTheDays() {
        // Seeds mei with 3 on Day 1; the second board button opens Day 1, since the first opens
        // Day 0.
        runBlocking { ApiClient.submitQuizScore("mei", null, 1, 3) }
        openDays()
        rule.onAllNodesWithText("🏆 排行")[0].performClick()
        waitFor("🏆 Day 0 连击排行")
        waitFor("还没有人上榜，快来当第一！")
        click("← 返回")
        waitFor("起点题库")
        rule.onAllNodesWithText("🏆 排行")[1].performClick()
        waitFor("1. mei")
        rule.onNodeWithText("3").assertExists()
        click("← 返回")
        waitFor("起点题库")
    }

    @Test
    fun openOnRequestAsksAGuestToLogInOnce() {
        // The open_quiz extra makes the activity go straight to the quiz menu.
        val app = launch(Intent(ctx, MainActivity::class.java).putExtra("open_quiz", true))
        val prompt = "登录后连击成绩自动记在你的名下"
        waitFor(prompt)
        click("先刷着")
        gone(prompt)
        rule.onNodeWithText("开始刷题").assertExists()
        click("← 返回游戏大厅")
        waitFor("836 刷题")
        tap("836 刷题")
        waitFor("开始刷题")
        // Idles before checking absence, so a late prompt would have had time to appear.
        rule.waitForIdle()
        rule.onNodeWithText(prompt).assertDoesNotExist()
        // After recreation the guest prompt shows again.
        app.recreate()
        waitFor(prompt)
        click("去登录")
        waitFor("贪吃蛇")
    }

    @Test
    fun signedInTheRequestHasNoPromptAndTheScoreGoesUnderTheLogin() {
        signIn("kai")
        launch(Intent(ctx, MainActivity::class.java).putExtra("open_quiz", true))
        waitFor("开始刷题")
        rule.waitForIdle()
        rule.onNodeWithText("登录后连击成绩自动记在你的名下").assertDoesNotExist()
        click("开始刷题")
        waitFor("3 题")
        startDay(0, 3)
        tap("面心立方")
        tap("下一题")
        fill("β")
        tap("看结果")
        waitFor("以 kai 提交")
        click("提交成绩")
        waitFor("已上榜！Day 0 第 1 名 🎉")
        click("继续卷")
        click("← 选择天数")
        waitFor("起点题库")
    }

    @Test
    fun withoutServerTheReasonOrTheCacheShowsAndClosedDaysStayShut() {
        // With /api/ removed every API call fails, so the day list shows the error and an empty
        // Day 0.
        stub.server.removeContext("/api/")
        openDays(bank = false)
        waitFor("出错了，请稍后再试")
        card(0, "0 题").assertExists()
        card(1, "未开放").performClick()
        rule.waitForIdle()
        // A closed day does not start when tapped.
        rule.onNodeWithText("Day 1 · 1/3").assertDoesNotExist()
        // With a cache saved, reopening the day list uses it while the server still fails.
        store.saveQuestionsCache(File("stubs/questions.json").readText())
        click("← 返回")
        click("开始刷题")
        waitFor("3 题")
        card(1, "3 题").performClick()
        waitFor("Day 1 · 1/3")
    }
}
