package cc.velsarex.bookrocket

import android.content.Intent
import android.net.Uri

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.SecureStore
import cc.velsarex.bookrocket.ui.Br
import cc.velsarex.bookrocket.ui.LobbyScreen
import cc.velsarex.bookrocket.ui.QuizScreen
import cc.velsarex.bookrocket.ui.SnakeScreen

import org.json.JSONObject

@Composable
fun BookrocketApp(
    openQuizRequest: MutableState<Boolean>
) {
    // The app boots on the lobby; the quiz is opened from the lobby or through
    // `openQuizRequest`.
    val context = LocalContext.current
    val store = remember { SecureStore(context) }
    var auth by remember { mutableStateOf<Auth?>(null) }
    // Switch to QUIZ only when `openQuizRequest.value` becomes true.
    var screen by remember { mutableStateOf(Screen.LOBBY) }
    // Version code reported by the server when it is newer than the installed one; 0 otherwise.
    var updateCode by remember { mutableStateOf(0) }
    // Keyed on the flag's value, so it reruns on every change; when the flag is cleared back to
    // false, the current screen stays as it is.
    LaunchedEffect(openQuizRequest.value) { if (openQuizRequest.value) screen = Screen.QUIZ }
    LaunchedEffect(Unit) {
        // Auth stays null until the stored value is read, and the version check waits for this
        // load.
        auth = store.loadAuth()
        // Fetch the published version on start; remember it if it is newer than the installed build.
        try {
            // A null body skips the check, and network or JSON errors are swallowed below, so a
            // failed check leaves the lobby without the prompt.
            ApiClient.getText("https://game.example/apk-version.json")?.let { body ->
                val remoteCode = JSONObject(body).optInt("code", 0)
                val localCode = context.packageManager
                    .getPackageInfo(context.packageName, 0).versionCode
                // This only ever raises the value from 0. For example, a remote code of 12 against
                // an installed 10 gives 12, while an equal or lower remote code keeps 0.
                if (remoteCode > localCode) updateCode = remoteCode
            }
        } catch (e: Exception) {
        }
    }
    // Back from any other screen returns to the lobby.
    BackHandler(enabled = screen != Screen.LOBBY) { screen = Screen.LOBBY }
    Box(
        modifier = Modifier.fillMaxSize().background(Br.bg),
        contentAlignment = Alignment.Center
    ) {
        // Leaving a branch drops that screen's remembered state, which is why the store and auth
        // are held here.
        when (screen) {
            Screen.LOBBY -> LobbyScreen(
                store = store,
                auth = auth,
                onAuthChange = { auth = it },
                // The update prompt shows only when the server reports a higher versionCode.
                hasUpdate = updateCode > 0,
                onDownloadUpdate = {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/Bookrocket_v2.0.apk"))
                    )
                },
                onOpenQuiz = { screen = Screen.QUIZ },
                onOpenSnake = { screen = Screen.SNAKE },
            )

            // Clearing the request through onLoginPromptDone makes openLogin false on the next
            // recomposition.
            Screen.QUIZ -> QuizScreen(
                store = store,
                auth = auth,
                onLogout = { auth = null },
                onBack = { screen = Screen.LOBBY },
                openLogin = openQuizRequest.value,
                onLoginPromptDone = { openQuizRequest.value = false },
            )

            Screen.SNAKE -> SnakeScreen(
                store = store,
                auth = auth,
                onAuthExpired = { auth = null },
                onBack = { screen = Screen.LOBBY },
            )
        }
    }
}
