/*
 * A zero-argument function object: calling it launches deleteChatAndReload in scope for message m
 * and returns at once, without waiting for the delete or the reload.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.runtime.MutableState
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.ChatMsg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ChatDeleteAction(
    private val scope: CoroutineScope,
    private val auth: Auth,
    private val m: ChatMsg,
    private val msgs: MutableState<List<ChatMsg>>,
    private val loaded: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        scope.launch { deleteChatAndReload(auth, m, scope, msgs, loaded) }
    }
}
