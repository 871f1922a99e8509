/*
 * Checks three data-layer rules against local servers. Error codes map to user text, the HTTP
 * status decides the failure code before the body's err field, and the stored login is encrypted,
 * removable and read as logged out when damaged.
 */
package cc.velsarex.bookrocket

import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.ApiResult
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.ErrText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataRulesTest : AppTest() {
    @Test
    fun errTextNamesEachCodeWithAFallback() {
        assertEquals("用户名已存在，换一个吧", ErrText.of("name_taken"))
        assertEquals("用户名或密码错误", ErrText.of("bad_credentials"))
        assertEquals("操作太快，稍后再试", ErrText.of("too_fast"))
        // A code with a space instead of an underscore gets the same text as too_fast.
        assertEquals("操作太快，稍后再试", ErrText.of("too fast"))
        // Unknown and null codes both fall back to the generic message.
        assertEquals("出错了，请稍后再试", ErrText.of("no_such_code"))
        assertEquals("出错了，请稍后再试", ErrText.of(null))
    }

    private fun login(status: Int, body: String) =
        CannedServer(status, body).use { runBlocking { ApiClient.login("kai", "pass1234") } }

    @Test
    fun apiErrorsMapStatusBeforeTheBodysErr() {
        // Every denied login here carries err bad_credentials. Status 429, 401 and 403 override
        // it, 400 lets it through, and a 500 without err gives unknown.
        val denied = "{\"ok\":false,\"err\":\"bad_credentials\"}"
        assertEquals(ApiResult.Fail("too_fast"), login(429, denied))
        assertEquals(ApiResult.Fail("auth_expired"), login(401, denied))
        assertEquals(ApiResult.Fail("forbidden"), login(403, denied))
        assertEquals(ApiResult.Fail("bad_credentials"), login(400, denied))
        assertEquals(ApiResult.Fail("unknown"), login(500, "{\"ok\":false}"))
        // An auth body that is not JSON is a network failure; other calls read its status.
        assertEquals(ApiResult.Fail("network"), login(502, "<html>Bad gateway</html>"))
        assertEquals(ApiResult.Fail("unknown"),
            CannedServer(502, "<html>Bad gateway</html>").use { runBlocking { ApiClient.postChat("kai", "t", "hi") } })
    }

    @Test
    fun authIsStoredEncryptedClearedAndADamagedBlobIsLoggedOut() {
        val prefs = ctx.getSharedPreferences("auth_secure", 0)
        store.saveAuth(Auth("kai", "tok-123"))
        assertEquals(Auth("kai", "tok-123"), store.loadAuth())
        // The token never appears as plain text in the stored blob.
        assertFalse(prefs.getString("auth_blob", "")!!.contains("tok-123"))
        store.clearAuth()
        assertNull(store.loadAuth())
        store.saveAuth(Auth("kai", "tok-123"))
        val blob = prefs.getString("auth_blob", "")!!
        // The blob splits at its first ':' into IV and cipher text; changing the first cipher
        // character between A and B alters the cipher text.
        val ct = blob.substringAfter(':')
        // Not "iv:cipher", a changed cipher text (the GCM tag fails), three parts.
        val tampered = blob.substringBefore(':') + ":" + (if (ct[0] == 'A') 'B' else 'A') + ct.drop(1)
        // assertNull takes the bad blob as its message, so a failure names the case that still
        // loaded.
        for (bad in listOf("garbage", tampered, "$blob:x")) {
            prefs.edit().putString("auth_blob", bad).commit()
            assertNull(bad, store.loadAuth())
        }
    }
}
