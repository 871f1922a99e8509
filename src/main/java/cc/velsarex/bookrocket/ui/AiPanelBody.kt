/*
 * Shows an AI chat as a scrolling message list above an input row, and starts a reply when the
 * user submits. Each sent text goes to msgs for display and to history as a role/text pair, with
 * history capped at eight. An AI placeholder is then added, and its index, a fresh buffer and busy
 * are handed to streamAiReply in scope. busy stays true after submit and blocks further sends
 * until something else clears it.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.velsarex.bookrocket.data.Auth
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.AiPanelBody(
    msgs: SnapshotStateList<AiMsg>, history: SnapshotStateList<Pair<String, String>>,
    scope: CoroutineScope, auth: Auth?,
    input: MutableState<String>, busy: MutableState<Boolean>,
) {
    Column(modifier = Modifier.fillMaxWidth().weight(1f)) {
        val listState = rememberLazyListState()
        // Runs whenever the count changes and animates to the newest entry; the empty check avoids
        // index -1.
        LaunchedEffect(msgs.size) { if (msgs.isNotEmpty()) listState.animateScrollToItem(msgs.size - 1) }
        // Keyed on the last entry's text, so the view follows that entry as it changes in place;
        // the large offset jumps to the end of a tall last item without animation.
        LaunchedEffect(msgs.lastOrNull()?.text) {
            if (msgs.isNotEmpty()) listState.scrollToItem(msgs.size - 1, scrollOffset = 10_000)
        }
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxWidth().weight(1f).padding(horizontal = 14.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp)
        ) {
            items(msgs) { m ->
                if (m.role == "user") {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        // 文本可选中复制
                        SelectionContainer {
                            Text(m.text, Modifier.widthIn(max = 300.dp), color = Br.textMain, fontSize = 14.sp)
                        }
                    }
                } else {
                    SelectionContainer {
                        Text(m.text, Modifier.fillMaxWidth(), color = Br.textMain, fontSize = 14.sp)
                    }
                }
            }
        }
        InputRow(input.value, { input.value = it }, "跟 AI 聊点什么…") {
            val v = input.value.trim()
            // Blank input is ignored, and so is a submit while a reply is still running, which
            // leaves the text in the box.
            if (v.isNotEmpty() && !busy.value) {
                busy.value = true
                input.value = ""
                msgs.add(AiMsg("user", v)); history.add(Pair("user", v))
                // 只保留最近 8 条对话上下文
                while (history.size > 8) history.removeAt(0)
                // di is the placeholder's index, read right after it is added.
                msgs.add(AiMsg("ai", "想想…")); val di = msgs.size - 1
                val sb = StringBuilder()
                scope.launch {
                    streamAiReply(auth, history, Ref.BooleanRef(), sb, msgs, di, busy)
                }
            }
        }
    }
}
