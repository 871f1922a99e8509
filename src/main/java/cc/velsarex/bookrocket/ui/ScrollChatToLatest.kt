/*
 * Animates listState to the last index of msgs, and skips an empty list because size - 1 would be
 * -1.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import cc.velsarex.bookrocket.data.ChatMsg

// 滚动到最新一条消息
internal suspend fun scrollChatToLatest(listState: LazyListState, msgs: MutableState<List<ChatMsg>>) {
    if (msgs.value.isNotEmpty()) listState.animateScrollToItem(msgs.value.size - 1)
}
