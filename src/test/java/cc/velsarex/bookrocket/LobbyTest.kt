/*
 * Drives the lobby screen of MainActivity under Robolectric: register and login checks, the login
 * kept across restarts, the update banner, the project link and the rotating daily quote. Each
 * test first seeds server state through ApiClient or the stub, or stored state through store, then
 * launches the activity. It then waits for visible text and checks the store or the intent the
 * activity started. The quote tests set quote_date, quote_list and quote_idx before launch to
 * choose which path the app takes: keep today's list, build a new one, or fall back to the
 * built-in line.
 */
package cc.velsarex.bookrocket

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import cc.velsarex.bookrocket.data.ApiClient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LobbyTest : AppTest() {
    /**
     * A getter, so each read formats the current date in the same yyyy-MM-dd form the tests expect
     * to find in quote_date.
     */
    private val today get() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /**
     * Relies on the first two editable nodes being the name field and then the password field;
     * replacement rather than input discards whatever an earlier attempt left in them.
     */
    private fun fill(name: String, pw: String) {
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextReplacement(name)
        fields[1].performTextReplacement(pw)
    }

    /**
     * Reads the intent the activity started most recently through Robolectric's shadow; if nothing
     * was started, the non-null assertion throws and the test fails.
     */
    private fun opened(app: ActivityScenario<MainActivity>): Intent {
        var i: Intent? = null
        app.onActivity { i = shadowOf(it).nextStartedActivity }
        return i!!
    }

    @Test
    fun registerChecksTheFieldsThenGreetsAndATakenNameAlerts() {
        // Registering bob beforehand makes the later attempt with that name meet the taken-name
        // alert.
        runBlocking { ApiClient.register("bob", "pass1234") }
        launch()
        waitFor("注 册")
        // The checks answer at once: no request is pending ("请求中…").
        fill(" k ", "pass1234"); tap("注 册")
        rule.onNodeWithText("用户名 2-12 个字符").assertExists()
        fill("kai", "abc"); tap("注 册")
        rule.onNodeWithText("密码 4-32 个字符").assertExists()
        fill("bob", "pass1234"); tap("注 册")
        waitFor("用户名已存在")
        rule.onNodeWithText("知道了").performClick()
        // The name is padded with spaces, yet the greeting shows plain kai, so the name must be
        // trimmed before it is checked and sent.
        fill("  kai  ", "pass1234"); tap("注 册")
        waitFor("欢迎，kai 🎮")
    }

    @Test
    fun loginIsKeptAcrossStartsUntilLogout() {
        runBlocking { ApiClient.register("kai", "pass1234") }
        var app = launch()
        waitFor("登 录")
        fill("kai", "wrong"); tap("登 录")
        waitFor("用户名或密码错误")
        fill("kai", "pass1234"); tap("登 录")
        waitFor("欢迎，kai 🎮")
        // The login is stored only after it succeeds, and the relaunch below depends on that.
        assertEquals("kai", store.loadAuth()?.name)
        app.close()
        app = launch()
        waitFor("欢迎，kai 🎮")
        tap("退出")
        waitFor("登 录")
        // Logout clears the stored login, so the third launch lands on the login form again.
        assertNull(store.loadAuth())
        app.close()
        launch()
        waitFor("登 录")
    }

    @Test
    fun updateBannerOpensTheApkOnlyForAHigherCode() {
        // A served code of 3 is higher than the installed code, which the later block treats as
        // equal to 2, so the banner shows.
        stub.apkCode = 3
        var app = launch()
        waitFor("🚀 发现新版本，点我下载更新")
        tap("🚀 发现新版本，点我下载更新")
        opened(app).let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://game.example/Bookrocket_v2.0.apk", it.dataString)
        }
        app.close()
        // Equal code: the quote bank answers only after the version is served, so once the quote
        // shows, the check has had its answer.
        stub.apkCode = 2
        // The latch ties the two handlers: the quotes handler blocks until the version answer has
        // been written.
        val served = CountDownLatch(1)
        stub.server.removeContext("/apk-version.json")
        stub.server.createContext("/apk-version.json") { ex ->
            ex.sendResponseHeaders(200, 0); ex.responseBody.use { it.write("{\"code\":2}".toByteArray()) }; served.countDown()
        }
        stub.server.removeContext("/quotes.json")
        // With the bank answering 404 a quote still appears, so seeing it proves the version reply
        // came first.
        stub.server.createContext("/quotes.json") { ex -> served.await(); ex.sendResponseHeaders(404, -1); ex.close() }
        store.putSetting("quote_date", "")
        app = launch()
        waitFor("💡", substring = true)
        rule.onNodeWithText("🚀", substring = true).assertDoesNotExist()
    }

    @Test
    fun dailyQuoteAdvancesOnEachEntryAndHides() {
        val app = launch()
        waitFor("💡 第1条：", substring = true)
        assertEquals(today, store.setting("quote_date"))
        // A fresh day stores three quotes for rotation.
        assertEquals(3, JSONArray(store.setting("quote_list")).length())
        tap("贪吃蛇")
        waitFor("开始游戏")
        // The quote shows only in the lobby, not on the game screen.
        rule.onNodeWithText("💡", substring = true).assertDoesNotExist()
        // Back to the lobby: the next quote of the day.
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("💡 第2条：", substring = true)
        // Closing the quote hides it while the rest of the lobby stays.
        rule.onNodeWithText("✕").performClick()
        rule.onNodeWithText("💡", substring = true).assertDoesNotExist()
        rule.onNodeWithText("Bookrocket").assertExists()
    }

    @Test
    fun logoOpensTheProjectPage() {
        val app = launch()
        waitFor("Bookrocket")
        // Picks the clickable logo by excluding every node that carries text.
        rule.onNode(hasClickAction() and !hasText("", substring = true)).performClick()
        opened(app).let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://code.example/bookrocket", it.dataString)
        }
    }

    @Test
    fun quoteListRollsOverOnANewDayAndTheIndexWraps() {
        // The quote bank file, read as strings so the chosen three can be checked against it.
        val bank = JSONArray(java.io.File("stubs/quotes.json").readText()).let { a -> List(a.length()) { a.getString(it) } }
        // A stored date other than today forces a new list, replacing the single stale entry and
        // the stored index 7.
        store.putSetting("quote_date", "2000-01-01")
        store.putSetting("quote_list", JSONArray(listOf("旧的一条")).toString())
        store.putSettingInt("quote_idx", 7)
        // No AI answer: three quotes from the bank, rotation restarts at 0.
        stub.server.removeContext("/openai")
        var app = launch()
        waitFor("💡", substring = true)
        val list = JSONArray(store.setting("quote_list")).let { a -> List(a.length()) { a.getString(it) } }
        assertEquals(today, store.setting("quote_date"))
        assertEquals(3, list.size)
        assert(bank.containsAll(list))
        rule.onNodeWithText("💡 ${list[0]}").assertExists()
        // Showing list[0] stores 1: the stored index is the next one to show.
        assertEquals(1, store.settingInt("quote_idx"))
        // Index 3 of three wraps to the first.
        app.close()
        // With three quotes, index 3 is 3 mod 3 = 0, so list[0] shows and 4 is stored.
        store.putSettingInt("quote_idx", 3)
        app = launch()
        waitFor("💡 ${list[0]}")
        assertEquals(4, store.settingInt("quote_idx"))
        // Neither source: the built-in lines.
        app.close()
        // The AI context was removed earlier; with the bank gone as well, a new date falls back to
        // the built-in line.
        stub.server.removeContext("/quotes.json")
        store.putSetting("quote_date", "2000-01-02")
        launch()
        waitFor("💡 种一棵树最好的时间是十年前，其次是现在。")
    }
}
