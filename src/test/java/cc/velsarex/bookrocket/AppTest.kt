package cc.velsarex.bookrocket

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cc.velsarex.bookrocket.data.SecureStore
import cc.velsarex.bookrocket.stubs.BackendStub
import cc.velsarex.bookrocket.stubs.FakeAndroidKeyStore
import java.security.Security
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
        stub.close()
        Security.removeProvider("AndroidKeyStore")
    }

    fun launch(intent: Intent = Intent(ctx, MainActivity::class.java)): ActivityScenario<MainActivity> =
        ActivityScenario.launch(intent)

    /** Waits until a node with this text (or containing it) is on screen. */
    fun waitFor(text: String, substring: Boolean = false, timeoutMillis: Long = 5_000) =
        rule.waitUntil(timeoutMillis) { rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
}
