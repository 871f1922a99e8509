/*
 * Posts feedback and writes the outcome into the caller's state. On success it clears the input,
 * sets a note and calls load with the shared messages and loaded flags. On failure it sets an
 * error note.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.runtime.MutableState
import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.ApiResult
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.ChatMsg
import cc.velsarex.bookrocket.data.ErrText
import kotlinx.coroutines.CoroutineScope

internal suspend fun submitFeedback(
    auth: Auth, text: String, onAuthExpired: () -> Unit,
    input: MutableState<String>, note: MutableState<String>,
    scope: CoroutineScope,
    msgs: MutableState<List<ChatMsg>>, loaded: MutableState<Boolean>,
) {
    when (val r = ApiClient.postFeedback(auth.name, auth.token, text)) {
        is ApiResult.Ok -> {
            input.value = ""
            note.value = "已提交，站长会看到 👍"
            // This call runs only after a successful post.
            load(auth, scope, onAuthExpired, msgs, loaded, note)
        }
        is ApiResult.Fail -> {
            // The caller is told about an expired login, and the note below is still set.
            if (r.code == "auth_expired") onAuthExpired()
            // "too_fast" gets its own text, and every other code goes through ErrText.of.
            note.value = if (r.code == "too_fast") "发得太快了，歇几秒" else ErrText.of(r.code)
        }
    }
}
