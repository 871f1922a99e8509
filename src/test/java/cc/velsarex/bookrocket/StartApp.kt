package cc.velsarex.bookrocket

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start here (README): MainActivity under Robolectric against the stubs/ backend.
 * Prints the lobby's texts and writes target/screens/lobby.png. Not part of the suite; asserts nothing.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        val app = launch()
        waitFor("💡", substring = true)
        rule.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes().forEach {
            println(it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "))
        }
        app.onActivity { a ->
            val v = a.window.decorView
            val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
            File("target/screens/lobby.png").apply { parentFile!!.mkdirs() }
                .outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
