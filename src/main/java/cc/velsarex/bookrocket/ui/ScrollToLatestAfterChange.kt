/*
 * Suspends while animating the list to the last message's index, and returns at once when there
 * are no messages.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList

private suspend fun scrollToLatestAfterChange(msgs: SnapshotStateList<AiMsg>, listState: LazyListState) { if (msgs.isNotEmpty()) listState.animateScrollToItem(msgs.lastIndex) }
