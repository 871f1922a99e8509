/*
 * Animates the list to the newest message, assuming item indices match message indices; does
 * nothing when empty.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList

private suspend fun scrollToLatest(msgs: SnapshotStateList<AiMsg>, listState: LazyListState) {
    if (msgs.isNotEmpty()) listState.animateScrollToItem(msgs.lastIndex)
}
