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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.ApiResult
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.ChatMsg

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 对话中显示的固定昵称
private const val OWNER_NAME = "Kai"

/** AI 对话框。 */
@Composable
fun AiPanel(auth: Auth?, onClose: () -> Unit) {
    val scope = rememberCoroutineScope()
    val msgs = remember { mutableStateListOf(AiMsg("ai", "嗨，我是 Bookrocket 的 AI 🤖 随便聊，学习摸鱼都行！")) }
    // Only emptiness matters: non-empty shows the AI pending indicator.
    val pending = remember { mutableStateListOf<Boolean>() }
    var input by remember { mutableStateOf("") }
    // While true, further sends are ignored, so at most one askAi request is in flight.
    var busy by remember { mutableStateOf(false) }
    PanelShell("🤖 AI 聊天", "免费 AI，随便聊", onClose) {
        BubbleList(
            msgs = msgs,
            owner = Scope.Ai,
            ownerName = OWNER_NAME,
            empty = "暂无消息，发句话唤醒我吧 ✨",
            loaded = true,
            pendingOwner = if (pending.isNotEmpty()) Scope.Ai else Scope.None,
            query = "",
            auth = auth,
        )
        InputRow(
            value = input,
            onValueChange = { input = it },
            hint = "输入你的问题",
            onSend = {
                val text = input.trim()
                if (!text.isNullOrEmpty() && !busy) {
                    // Clear the field, lock sending, show the user's bubble and the pending
                    // indicator before the request starts, so they appear without waiting for the
                    // network.
                    input = ""
                    busy = true
                    msgs.add(AiMsg("me", text))
                    pending.add(true)
                    scope.launch(Dispatchers.Default) {
                        val r = ApiClient.askAi(text)
                        when (r) {
                            is ApiResult.Ok -> msgs.add(AiMsg("ai", r.value))
                            // 失败时插入一条错误提示气泡
                            is ApiResult.Fail -> {
                                // A failure becomes an AI bubble; a blank message falls back to
                                // fixed text.
                                msgs.add(AiMsg("ai", "⚠ ${r.message.ifBlank { "未知错误" }}，稍后重试"))
                            }
                        }
                        // Runs after both Ok and Fail, so the send lock and pending indicator are
                        // always released once a reply or error bubble is added.
                        pending.clear()
                        busy = false
                    }
                }
            },
        )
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
    var input by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }

    // 拉取聊天记录；失败时也标记为已加载
    fun load() {
        // A failed fetch keeps the previous messages but still marks the list as loaded, so the
        // empty text shows instead of a loading state.
        scope.launch {
            when (val r = ApiClient.getChat()) {
                is ApiResult.Ok -> { msgs.value = r.value; loaded.value = true }
                is ApiResult.Fail -> { loaded.value = true }
            }
        }
    }

    // Keyed on Unit, so it loads once when the panel opens; later refreshes happen only after a
    // successful post.
    LaunchedEffect(Unit) {
        load()
    }

    PanelShell(
        "💬 交流栏",
        "🈲 禁止挑起对立、引战、人身攻击，违者删帖",
        onClose,
    ) {
        // Any sender other than "me" is drawn on the other side.
        BubbleList(
            msgs = msgs.value.map { AiMsg(if (it.who == "me") "me" else "ai", it.text) },
            owner = Scope.None,
            ownerName = OWNER_NAME,
            empty = "还没人先开口…飞鱼来搞第一炸",
            loaded = loaded.value,
            pendingOwner = Scope.None,
            query = "",
            auth = auth,
        )
        // The note line is hidden while the note is empty.
        if (note.isNotEmpty()) {
            Text(note, color = C.Bad, fontSize = Sp(12), modifier = Modifier.padding(top = 6.dp))
        }
        InputRow(
            value = input,
            onValueChange = { input = it },
            hint = if (auth == null) "登录后才能发言" else "发条消息交流一下（不 AI）",
            onSend = {
                val text = input.trim()
                if (text.isNullOrEmpty()) return@InputRow
                if (auth == null) { note = "登录后才能发言"; return@InputRow }
                val n = note
                val a = auth
                scope.launch(Dispatchers.Default) {
                    when (val r = ApiClient.postChat(text, a.name, a.token, n)) {
                        is ApiResult.Ok -> {
                            // Input is cleared only on success, so failed text stays for a retry;
                            // the list is reloaded to show the new message.
                            input = ""
                            load()
                        }
                        is ApiResult.Fail -> {
                            // Only the "auth_expired" code asks the caller to re-authenticate;
                            // other failures show the server message or a fallback.
                            if (r.code == "auth_expired") {
                                note = "登录已过期，请点头像重新登录"
                                onAuth()
                            } else {
                                note = r.message.ifBlank { "发送失败" }
                            }
                        }
                    }
                }
            },
        )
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
    val msgs = remember { mutableStateOf(listOf<ChatMsg>()) }
    val loaded = remember { mutableStateOf(false) }
    var input by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }

    // 拉取本人的反馈记录；登录过期时提示并回调
    fun load() {
        // Without auth nothing is fetched and loaded stays false.
        val a = auth ?: return
        scope.launch {
            when (val r = ApiClient.getFeedback(a.name, a.token)) {
                is ApiResult.Ok -> { msgs.value = r.value; loaded.value = true }
                is ApiResult.Fail -> {
                    loaded.value = true
                    if (r.code == "auth_expired") {
                        note = "登录已过期，请重新登录"
                        onAuthExpired()
                    }
                }
            }
        }
    }

    // Checked only on first composition; logging in while the panel is open does not trigger a
    // load here.
    LaunchedEffect(Unit) {
        if (auth != null) load()
    }

    PanelShell(
        "📮 反馈栏",
        "仅你和站长可见，请放心留言",
        onClose,
    ) {
        BubbleList(
            msgs = msgs.value.map { AiMsg(if (it.who == "me") "me" else "ai", it.text) },
            owner = Scope.None,
            ownerName = OWNER_NAME,
            empty = "写下你想对站长说的话",
            loaded = loaded.value,
            pendingOwner = Scope.None,
            query = "",
            auth = auth,
        )
        if (note.isNotEmpty()) {
            Text(note, color = C.Bad, fontSize = Sp(12), modifier = Modifier.padding(top = 6.dp))
        }
        InputRow(
            value = input,
            onValueChange = { input = it },
            hint = if (auth == null) "登录后可留言" else "写反馈给站长",
            onSend = {
                val text = input.trim()
                if (text.isNullOrEmpty()) return@InputRow
                if (auth == null) { note = "登录后可留言"; return@InputRow }
                val n = note
                val a = auth
                scope.launch(Dispatchers.Default) {
                    when (val r = ApiClient.postFeedback(text, a.name, a.token, n)) {
                        is ApiResult.Ok -> {
                            // The feedback text is kept on failure for a retry.
                            input = ""
                            load()
                        }
                        is ApiResult.Fail -> {
                            // An expired login notifies the caller; other failures show the server
                            // message or a fallback.
                            if (r.code == "auth_expired") {
                                note = "登录已过期，请重新登录"
                                onAuthExpired()
                            } else {
                                note = r.message.ifBlank { "留言失败，请稍后重试" }
                            }
                        }
                    }
                }
            },
        )
    }
}

/**
 * 输入条：输入框 + 「发送」按钮。
 */
@Composable
private fun InputRow(
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    onSend: () -> Unit,
) {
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
        PrimaryButton("发送", onClick = { onSend() })
    }
}

/** 浮层壳：对话框 + 标题栏与关闭按钮 + 副标题，下面放内容区。 */
@Composable
private fun PanelShell(
    title: String,
    subtitle: String,
    onClose: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // With the platform default width turned off, the modifiers below set the size: width is fixed
    // at 94% first, so the later 0.85 fraction only affects height (a 400dp-wide window gives a
    // 376dp panel, 85% of the height tall).
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            modifier = Modifier
                .fillMaxWidth(0.94f)
                .fillMaxSize(0.85f)
                .brRoundedSurface(Radii.Button, fillColor = C.Panel, strokeWidth = 1.5.dp)
                .padding(16.dp),
        ) {
            // 标题栏
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp)) {
                Text(title, color = C.A, fontSize = Sp(15), fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                // The 32dp box gives the 22dp close icon a larger tap target.
                Box(
                    modifier = Modifier.size(32.dp).clickable(onClick = onClose),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = BrIcons.Close,
                        contentDescription = null,
                        tint = C.Text2,
                        modifier = Modifier.size(22.dp),
                    )
                }
            }
            Text(subtitle, color = C.Text2, fontSize = Sp(11), modifier = Modifier.padding(bottom = 10.dp))
            content()
        }
    }
}
