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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Feedback list and composer; a signed-out user sees a prompt instead of the list, and submitting
 * only sets a note.
 */
@Composable
private fun FeedbackPanel(
    auth: Auth?,
    scope: CoroutineScope,
    title: String,
    rule: String,
    onAuthExpired: () -> Unit,
    onClose: () -> Unit
) {
    var msgs by remember { mutableStateOf(emptyList<FeedbackMessage>()) }
    // Set true only after a send succeeds and the list is refetched; until then a signed-in user
    // sees the loading text.
    var loaded by remember { mutableStateOf(false) }
    var note by remember { mutableStateOf("") }
    var input by remember { mutableStateOf("") }
    PanelShell(title = title, rule = rule, onClose = onClose) {
        Column(modifier = Modifier.fillMaxWidth().weight(1f), content = {
            if (auth == null) {
                Box(modifier = Modifier.fillMaxWidth().weight(1f).padding(14.dp), contentAlignment = Alignment.Center, content = {
                    Text(text = "登录后查看和提交反馈", color = Br.textMain, fontSize = 13.sp)
                })
            } else {
                val listState = rememberLazyListState()
                // Keep the newest message in view whenever the list grows
                LaunchedEffect(msgs.size) {
                    // Guard keeps the index at least 0; an empty list would ask for item -1.
                    if (msgs.isNotEmpty()) {
                        listState.animateScrollToItem(msgs.size - 1)
                    }
                }
                if (!loaded) {
                    Box(modifier = Modifier.fillMaxWidth().weight(1f).padding(14.dp), contentAlignment = Alignment.Center, content = {
                        Text(text = "加载中…", color = Br.textMain, fontSize = 13.sp)
                    })
                } else if (msgs.isEmpty()) {
                    Box(modifier = Modifier.fillMaxWidth().weight(1f).padding(14.dp), contentAlignment = Alignment.Center, content = {
                        Text(text = "还没有反馈，来提第一条！", color = Br.textMain, fontSize = 13.sp)
                    })
                } else {
                    // weight(1f) lets the list take the leftover height, keeping the input row at
                    // the bottom.
                    LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f).padding(horizontal = 14.dp, vertical = 10.dp), state = listState, verticalArrangement = Arrangement.spacedBy(9.dp), content = {
                        items(msgs) { msg ->
                            FeedbackBubble(item = msg)
                        }
                    })
                }
            }
            if (note.length > 0) {
                // Shown only while non-empty; a successful send clears it.
                Text(text = note, color = Br.warn, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 14.dp, vertical = 2.dp))
            }
            InputRow(input, {
                input = it
            }, "写下你的反馈…（登录后提交）", {
                if (auth == null) {
                    note = "请先登录再提交"
                } else {
                    // Whitespace-only input sends nothing and leaves the note as it was.
                    val text = input.trim()
                    if (text.isNotEmpty()) {
                        scope.launch {
                            try {
                                api.sendFeedback(auth.token, text)
                                // Cleared only after the send returns, so a failed send keeps the
                                // text for retry.
                                input = ""
                                note = ""
                                msgs = api.listFeedback(auth.token)
                                loaded = true
                            } catch (e: Exception) {
                                // Expired sign-in is handed to the caller; the note is left
                                // unchanged.
                                if (isAuthExpired(e)) {
                                    onAuthExpired()
                                } else {
                                    note = "发送失败"
                                }
                            }
                        }
                    }
                }
            })
        })
    }
}
