/*
 * Shows a feedback panel inside the shared panel shell. A signed-in user sees the fetched message
 * list, and everyone gets an input row whose send action either asks them to sign in or starts a
 * submit. Four remembered state holders are handed to load and submitFeedback, and the list, the
 * loading text and the warning line recompose from whatever those holders contain. The load runs
 * once when the panel first enters composition.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.ChatMsg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun FeedbackPanel(
    auth: Auth?,
    scope: CoroutineScope,
    title: String,
    rule: String,
    onAuthExpired: () -> Unit,
    onClose: () -> Unit
) {
    // The whole list is read through this holder, and the auto-scroll effect below is keyed on its
    // size.
    val msgs = remember { mutableStateOf(emptyList<ChatMsg>()) }
    // Set true once the list is fetched: when the panel opens signed in, and again after each
    // send; until then a signed-in user sees the loading text.
    val loaded = remember { mutableStateOf(false) }
    val note = remember { mutableStateOf("") }
    val input = remember { mutableStateOf("") }
    // Keyed on Unit, so the load runs once per entry into composition, not on each recomposition,
    // and a change of auth while the panel stays open does not repeat it.
    LaunchedEffect(Unit) { load(auth, scope, onAuthExpired, msgs, loaded, note) }
    PanelShell(title = title, rule = rule, onClose = onClose) {
        // The weight of 1f lets this column fill the height left under the shell's header and
        // rule.
        Column(modifier = Modifier.fillMaxWidth().weight(1f), content = {
            if (auth == null) {
                Box(modifier = Modifier.fillMaxWidth().weight(1f).padding(14.dp), contentAlignment = Alignment.Center, content = {
                    Text(text = "登录后查看和提交反馈", color = Br.textMain, fontSize = 13.sp)
                })
            } else {
                val listState = rememberLazyListState()
                // Keep the newest message in view whenever the list grows
                LaunchedEffect(msgs.value.size) {
                    if (msgs.value.isNotEmpty()) {
                        listState.animateScrollToItem(msgs.value.size - 1)
                    }
                }
                // Loading is checked before emptiness, so the empty hint never shows before the
                // first fetch completes.
                if (!loaded.value) {
                    Box(modifier = Modifier.fillMaxWidth().weight(1f).padding(14.dp), contentAlignment = Alignment.Center, content = {
                        Text(text = "加载中…", color = Br.textMain, fontSize = 13.sp)
                    })
                } else if (msgs.value.isEmpty()) {
                    Box(modifier = Modifier.fillMaxWidth().weight(1f).padding(14.dp), contentAlignment = Alignment.Center, content = {
                        Text(text = "还没有反馈，来提第一条！", color = Br.textMain, fontSize = 13.sp)
                    })
                } else {
                    LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f).padding(horizontal = 14.dp, vertical = 10.dp), state = listState, verticalArrangement = Arrangement.spacedBy(9.dp), content = {
                        items(msgs.value.size) { i ->
                            FeedbackMessageItem(msgs.value, i)
                        }
                    })
                }
            }
            if (note.value.length > 0) {
                // Shown only when the note is non-empty, between the content area and the input
                // row.
                Text(text = note.value, color = Br.warn, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 14.dp, vertical = 2.dp))
            }
            InputRow(input.value, {
                input.value = it
            }, "写下你的反馈…（登录后提交）", {
                // Without auth the tap only sets the note, and nothing is sent.
                if (auth == null) {
                    note.value = "请先登录再提交"
                } else {
                    // Trimming means whitespace-only input, such as "  ", becomes empty and the
                    // tap is ignored.
                    val text = input.value.trim()
                    if (text.isNotEmpty()) {
                        // Each accepted tap launches its own coroutine on the scope supplied by
                        // the caller.
                        scope.launch {
                            // Cleared only after the send lands, so a failed send keeps the text
                            // for retry.
                            submitFeedback(auth, text, onAuthExpired, input, note, scope, msgs, loaded)
                        }
                    }
                }
            })
        })
    }
}
