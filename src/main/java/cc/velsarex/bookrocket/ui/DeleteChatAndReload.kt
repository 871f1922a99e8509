/*
 * Asks ApiClient to delete the message identified by m.time for the signed-in name and token, then
 * refreshes msgs and loaded through load; the delete's return value is not checked first.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.runtime.MutableState
import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.ChatMsg
import kotlinx.coroutines.CoroutineScope

internal suspend fun deleteChatAndReload(
    auth: Auth, m: ChatMsg,
    scope: CoroutineScope,
    msgs: MutableState<List<ChatMsg>>, loaded: MutableState<Boolean>) {
    ApiClient.deleteChat(auth.name, auth.token, m.time)
    load(scope, msgs, loaded)
}
