/*
 * Posts text as the signed-in user and updates the screen from the result. On success it clears
 * the input and note and reloads the messages; on failure it keeps the input and shows a note.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.runtime.MutableState
import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.ApiResult
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.ChatMsg
import cc.velsarex.bookrocket.data.ErrText
import kotlinx.coroutines.CoroutineScope

internal suspend fun sendChatText(auth: Auth, text: String, onAuthExpired: () -> Unit,
    input: MutableState<String>, note: MutableState<String>,
    scope: CoroutineScope,
    msgs: MutableState<List<ChatMsg>>, loaded: MutableState<Boolean>) {
    val r = ApiClient.postChat(auth.name, auth.token, text)
    when (r) {
        is ApiResult.Ok -> {
            input.value = ""
            note.value = ""
            load(scope, msgs, loaded)
        }
        is ApiResult.Fail -> {
            // An expired session calls onAuthExpired first, and the note below is still set
            // afterwards.
            if (r.code == "auth_expired") onAuthExpired()
            // too_fast gets its own message; any other code goes through ErrText.of.
            note.value = if (r.code == "too_fast") "发得太快了，歇几秒" else ErrText.of(r.code)
        }
    }
}
