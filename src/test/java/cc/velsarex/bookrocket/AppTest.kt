package cc.velsarex.bookrocket

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.ApiResult
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.SecureStore
import cc.velsarex.bookrocket.stubs.BackendStub
import cc.velsarex.bookrocket.stubs.FakeAndroidKeyStore
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.Security
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule

/** Base of the app's tests: the backend and keystore stand-ins, then MainActivity as the app starts. */
abstract class AppTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    lateinit var stub: BackendStub
    val ctx: Context get() = ApplicationProvider.getApplicationContext()
    val store get() = SecureStore(ctx)

    @Before
    fun startStubs() {
        FakeAndroidKeyStore.install()
        stub = BackendStub().start()
    }

    @After
    fun stopStubs() {
        apps.forEach { it.close() }
        stub.close()
        Security.removeProvider("AndroidKeyStore")
    }

    private val apps = mutableListOf<ActivityScenario<MainActivity>>()

    fun launch(intent: Intent = Intent(ctx, MainActivity::class.java)): ActivityScenario<MainActivity> =
        ActivityScenario.launch<MainActivity>(intent).also { apps += it }

    /** Waits until a node with this text (or containing it) is on screen; a class's first test runs cold, hence the long limit. */
    fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(20_000) { rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    /** Waits until no node shows (or contains) this text. */
    fun gone(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty() }

    /** Scrolls the node with this text into view (the lobby runs below the fold) and clicks it. */
    fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /** Registers [name] on the stand-in and keeps the login as the app does, so the next start is signed in. */
    fun signIn(name: String = "kai"): Auth =
        (runBlocking { ApiClient.register(name, "pass1234") } as ApiResult.Ok).value.also { store.saveAuth(it) }
}

/** A test's own server: every request gets [status] and [body] (for the error paths no real server gives). */
class CannedServer(status: Int, body: String, contentType: String = "application/json") : AutoCloseable {
    private val before = System.getProperty("bookrocket.origin")
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val bytes = body.toByteArray()
            ex.responseHeaders.set("Content-Type", contentType)
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
        System.setProperty("bookrocket.origin", "http://127.0.0.1:${address.port}")
    }

    override fun close() {
        server.stop(0)
        before?.let { System.setProperty("bookrocket.origin", it) }
    }
}
