/*
 * Builds the Compose dialogs for the AI chat, the public chat board and the feedback board, each
 * wrapped in PanelShell with an InputRow at the bottom. Each panel creates its state holders with
 * remember and passes them to helpers, which launch coroutines on the panel's remembered scope and
 * write the results back into those holders. Both load overloads replace the message list on
 * success and set loaded to true in both the Ok and Fail branches. The feedback overload sends no
 * request when auth is null, and on an "auth_expired" failure it sets a note and then calls
 * onAuthExpired.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.ApiResult
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.ChatMsg

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 对话中显示的固定昵称
private const val OWNER_NAME = "Kai"

/** AI 对话框。 */
@Composable
fun AiPanel(auth: Auth?, onClose: () -> Unit) {
    val scope = rememberCoroutineScope()
    // The list starts with one greeting from "ai", while history starts empty, so the greeting is
    // shown but is not among the stored context turns.
    val msgs = remember { mutableStateListOf(AiMsg("ai", "嗨，我是 Bookrocket 的 AI 🤖 随便聊，学习摸鱼都行！")) }
    // (role, content) turns sent with each question as context.
    val history = remember { mutableStateListOf<Pair<String, String>>() }
    val input = remember { mutableStateOf("") }
    // While true, further sends are ignored, so at most one reply streams at a time.
    val busy = remember { mutableStateOf(false) }
    // The panel keeps no state of its own, so AiPanelBody gets every holder and shares them with
    // this composable.
    PanelShell("🤖 AI 聊天", "免费 AI，随便聊", onClose) {
        AiPanelBody(msgs, history, scope, auth, input, busy)
    }
}

// 拉取聊天记录；失败时也标记为已加载
internal fun load(scope: CoroutineScope, msgs: MutableState<List<ChatMsg>>, loaded: MutableState<Boolean>) {
    // The fetched list replaces msgs.value whole rather than being appended, so calling this again
    // after a post or delete shows the server's current list.
    scope.launch {
        when (val r = ApiClient.getChat()) {
            is ApiResult.Ok -> { msgs.value = r.value; loaded.value = true }
            is ApiResult.Fail -> { loaded.value = true }
        }
    }
}

// 拉取本人的反馈记录；登录过期时提示并回调
internal fun load(
    auth: Auth?, scope: CoroutineScope, onAuthExpired: () -> Unit,
    msgs: MutableState<List<ChatMsg>>, loaded: MutableState<Boolean>, note: MutableState<String>,
) {
    // With no auth, nothing is launched and neither loaded nor note is changed.
    val a = auth ?: return
    scope.launch {
        when (val r = ApiClient.getFeedback(a.name, a.token)) {
            is ApiResult.Ok -> { msgs.value = r.value; loaded.value = true }
            is ApiResult.Fail -> {
                loaded.value = true
                // Any other failure code only sets loaded, which leaves the list and the note as
                // they were.
                if (r.code == "auth_expired") {
                    note.value = "登录已过期，请重新登录"
                    // The callback runs inside the coroutine after the note is set, so the message
                    // is already in place when it is called.
                    onAuthExpired()
                }
            }
        }
    }
}

/** 交流栏：公共聊天。 */
@Composable
fun ChatPanel(
    auth: Auth?,
    onClose: () -> Unit,
    onAuth: () -> Unit = {},
) {
    val scope = rememberCoroutineScope()
    val msgs = remember { mutableStateOf(listOf<ChatMsg>()) }
    val loaded = remember { mutableStateOf(false) }
    val input = remember { mutableStateOf("") }
    val note = remember { mutableStateOf("") }

    // Keyed on Unit, so it loads once when the panel opens; later refreshes happen only after a
    // successful post or delete.
    LaunchedEffect(Unit) {
        // load launches on the panel's remembered scope, so the request belongs to that scope and
        // not to this effect's coroutine.
        load(scope, msgs, loaded)
    }

    PanelShell(
        "💬 交流栏",
        "🈲 禁止挑起对立、引战、人身攻击，违者删帖",
        onClose,
    ) {
        // weight(1f) works here because the PanelShell content lambda is a ColumnScope, and this
        // Column fills the height left inside the shell.
        Column(Modifier.fillMaxWidth().weight(1f)) {
            val listState = rememberLazyListState()
            // Scroll to the newest message whenever the message count changes.
            LaunchedEffect(msgs.value.size) { scrollChatToLatest(listState, msgs) }
            // Three mutually exclusive states: loading, loaded but empty, and the list.
            if (!loaded.value) {
                Box(Modifier.fillMaxWidth().weight(1f).padding(14.dp), contentAlignment = Alignment.Center) {
                    Text("加载中…", color = Br.textMain, fontSize = 13.sp)
                }
            } else if (msgs.value.isEmpty()) {
                Box(Modifier.fillMaxWidth().weight(1f).padding(14.dp), contentAlignment = Alignment.Center) {
                    Text("还没有留言，来抢沙发！", color = Br.textMain, fontSize = 13.sp)
                }
            } else {
                LazyColumn(
                    Modifier.fillMaxWidth().weight(1f).padding(horizontal = 14.dp, vertical = 10.dp),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(9.dp),
                ) {
                    // Rows come straight from msgs.value, so each reload or delete that replaces
                    // the list redraws it in server order.
                    items(msgs.value) { m ->
                        Column {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(m.name, color = Br.accent, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                                Spacer(Modifier.width(6.dp))
                                Text(m.time, color = Br.faint, fontSize = 11.sp)
                                // Only the moderator account sees the delete action.
                                if (auth?.name == "demo_admin") {
                                    Spacer(Modifier.width(8.dp))
                                    // A separate click handler is built for each message, holding
                                    // that message together with the state holders that load uses,
                                    // so a delete can refresh the list.
                                    Text(
                                        "删除",
                                        Modifier.clickable(onClick = ChatDeleteAction(scope, auth, m, msgs, loaded)),
                                        color = Br.danger,
                                        fontSize = 12.sp,
                                    )
                                }
                            }
                            Text(m.text, color = Br.textMain, fontSize = 13.sp, lineHeight = 19.sp)
                        }
                    }
                }
            }
            // The note shows only while non-empty, and nothing in this panel clears it.
            if (note.value.isNotEmpty()) {
                Text(note.value, Modifier.padding(horizontal = 14.dp, vertical = 2.dp), color = Br.warn, fontSize = 12.sp)
            }
            // The text field shows input.value, and every keystroke writes back to it, so the send
            // lambda reads the current text.
            InputRow(input.value, { input.value = it }, "聊点什么…（登录后发言）") {
                if (auth == null) {
                    note.value = "请先登录再发言"
                } else {
                    // Trimming means input such as "  hi " is sent as "hi", and whitespace-only
                    // input becomes "" and is skipped.
                    val text = input.value.trim()
                    // An empty text sends nothing and leaves the note unchanged.
                    if (text.isNotEmpty()) {
                        // The coroutine receives onAuth, input and note for feedback, along with
                        // scope, msgs and loaded so it can reload the list after posting.
                        scope.launch { sendChatText(auth, text, onAuth, input, note, scope, msgs, loaded) }
                    }
                }
            }
        }
    }
}

/** 反馈栏：仅本人和站长可见。 */
@Composable
fun FeedbackPanel(
    auth: Auth?,
    onAuthExpired: () -> Unit,
    onClose: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // This overload delegates to the one that takes a scope and title strings, passing a scope
    // remembered here so its work is tied to this panel's composition.
    FeedbackPanel(auth, scope, "📮 反馈栏", "仅你和站长可见，请放心留言", onAuthExpired, onClose)
}

/**
 * 输入条：输入框 + 「发送」按钮。
 */
@Composable
internal fun InputRow(
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    onSend: () -> Unit,
) {
    // The field's weight(1f) lets it take all the width left after the button and the 8dp gap.
    Row(
        modifier = Modifier.fillMaxWidth().padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BrTextField(
            value = value,
            onValueChange = onValueChange,
            hint = hint,
            modifier = Modifier.weight(1f),
        )
        // The button neither reads nor clears the text, so onSend must read and reset the value
        // itself.
        PrimaryButton("发送", onClick = { onSend() })
    }
}
