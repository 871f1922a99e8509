/*
 * Hosts the Compose UI in one activity and turns an "open_quiz" intent extra into state shared
 * with BookrocketApp. Intents from onCreate and onNewIntent both go through readRequest, which can
 * only set the flag to true.
 */
package cc.velsarex.bookrocket

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf

enum class Screen { LOBBY, QUIZ, SNAKE }

class MainActivity : ComponentActivity() {
    /** Set by an intent with the boolean extra "open_quiz"; BookrocketApp then opens the quiz. */
    private val openQuizRequest = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request is read before setContent, so the first composition already sees it.
        readRequest(intent)
        setContent { BookrocketApp(openQuizRequest) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        readRequest(intent)
    }

    private fun readRequest(intent: Intent?) {
        if (intent?.getBooleanExtra("open_quiz", false) == true) openQuizRequest.value = true
    }
}
