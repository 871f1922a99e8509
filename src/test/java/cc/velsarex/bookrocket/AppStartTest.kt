package cc.velsarex.bookrocket

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {
    @Test
    fun startsOnTheLobby() {
        launch()
        waitFor("Bookrocket")
        for (t in listOf("贪吃蛇", "836 刷题", "💬", "📮", "🤖")) rule.onNodeWithText(t).assertExists()
    }

    @Test
    fun gamesOpenFromTheLobbyAndBackReturns() {
        val app = launch()
        waitFor("贪吃蛇")
        rule.onNodeWithText("贪吃蛇").performScrollTo().performClick()
        waitFor("开始游戏")
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("836 刷题")
        rule.onNodeWithText("836 刷题").performScrollTo().performClick()
        waitFor("开始刷题")
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("贪吃蛇")
        rule.onNodeWithText("开始刷题").assertDoesNotExist()
    }
}
