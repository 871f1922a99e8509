/*
 * Launches MainActivity against the test backend and checks that the lobby shows its title and
 * entry labels. It then opens each game from the lobby and uses the back dispatcher to return.
 */
package cc.velsarex.bookrocket

import androidx.compose.ui.test.onNodeWithText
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
        tap("贪吃蛇")
        waitFor("开始游戏")
        // Back from a game screen must land on the lobby again.
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("836 刷题")
        tap("836 刷题")
        waitFor("开始刷题")
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("贪吃蛇")
        rule.onNodeWithText("开始刷题").assertDoesNotExist()
    }
}
