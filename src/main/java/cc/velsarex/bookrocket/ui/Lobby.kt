/*
 * Builds the app's lobby screen: an optional update banner, a title row whose logo opens a web
 * page, a dismissible daily quote, a sign-in box, an info note, two game cards, and floating
 * buttons that open one of three overlay panels. The parent owns the signed-in state and the
 * navigation callbacks; this screen only reports changes through onAuthChange. Login and
 * registration run as coroutines in the composition's scope and report back through a done
 * callback that AuthBox uses to update its form. The quote comes from loadDailyQuote, which
 * fetches at most one list per calendar day into SecureStore and hands out entries by a stored,
 * ever-increasing index.
 */
package cc.velsarex.bookrocket.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.velsarex.bookrocket.R
import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.SecureStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows the name and password form while auth is null, and a welcome row with a logout button
 * otherwise; the caller runs the request and must call the supplied callback with null on success
 * or a message string on failure.
 */
@Composable
private fun AuthBox(
    auth: Auth?,
    onLogin: (String, String, (String?) -> Unit) -> Unit,
    onRegister: (String, String, (String?) -> Unit) -> Unit,
    onLogout: () -> Unit,
) {
    var u by remember { mutableStateOf("") }
    var p by remember { mutableStateOf("") }
    var msg by remember { mutableStateOf("") }
    // Disables both buttons while a request is pending; only the result callback resets it, so the
    // form stays locked until the caller invokes it.
    var busy by remember { mutableStateOf(false) }
    // Set only when a registration fails with exactly the duplicate-name message, which then
    // appears as a dialog instead of inline text.
    var showDupAlert by remember { mutableStateOf(false) }

    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Br.card)
            .border(2.dp, Br.border, RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        if (auth == null) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                BrTextField(u, { u = it }, "用户名（2-12 个字符）")
                BrTextField(p, { p = it }, "密码（4-32 个字符）", isPassword = true)
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                    // Validates locally before calling out, so a rejected input never sets busy.
                    // The name is trimmed and the password is not: " ab " becomes "ab" (length 2,
                    // accepted), while a 3-character password stops here with a warning.
                    fun attempt(isReg: Boolean) {
                        val nm = u.trim()
                        if (nm.length !in 2..12) { msg = "用户名 2-12 个字符"; return }
                        if (p.length !in 4..32) { msg = "密码 4-32 个字符"; return }
                        busy = true; msg = "请求中…"
                        // A null result counts as success: the password is cleared and the name is
                        // kept. A failure string is shown below the buttons, except the
                        // duplicate-name text on registration, which opens the dialog.
                        val cb: (String?) -> Unit = { r ->
                            busy = false
                            if (r == null) { p = ""; msg = "" }
                            else if (isReg && r == "用户名已存在，换一个吧") { msg = ""; showDupAlert = true }
                            else msg = r
                        }
                        // The trimmed name is passed on, but the password is sent exactly as
                        // typed.
                        if (isReg) onRegister(nm, p, cb) else onLogin(nm, p, cb)
                    }
                    PrimaryButton("登 录", !busy) { attempt(false) }
                    Spacer(Modifier.size(10.dp))
                    GhostButton("注 册", !busy) { attempt(true) }
                }
                if (msg.isNotEmpty()) {
                    Text(
                        msg,
                        Modifier.fillMaxWidth(),
                        color = Br.warn,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        } else {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("欢迎，${auth.name} 🎮", color = Br.textMain, fontSize = 15.sp)
                GhostButton("退出") { onLogout() }
            }
        }
    }
    // Both the dialog's button and an outside dismiss reset the flag, so the dialog appears once
    // per duplicate-name result.
    if (showDupAlert) {
        AlertDialog(
            onDismissRequest = { showDupAlert = false },
            confirmButton = { TextButton(onClick = { showDupAlert = false }) { Text("知道了") } },
            title = { Text("用户名已存在") },
            text = { Text("换一个用户名再试试吧") },
            containerColor = Br.card,
        )
    }
}

/**
 * The 44dp circle is clipped before the clickable, so the touch ripple follows the round shape.
 */
@Composable
private fun FabButton(text: String, onClick: () -> Unit) {
    Box(
        Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(Br.inputBg)
            .border(1.dp, Br.accent, CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text, fontSize = 19.sp)
    }
}

/**
 * The modifier parameter lets the caller set the width; here each card gets weight(1f), so the two
 * cards split the row evenly.
 */
@Composable
private fun GameCard(info: String, title: String, info2: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(Br.card)
            .border(2.dp, Br.border, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 26.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(info, fontSize = 50.sp)
        Spacer(Modifier.height(10.dp))
        Text(title, color = Br.textMain, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        Text(
            info2,
            color = Br.muted,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 18.sp
        )
    }
}

@Composable
fun LobbyScreen(
    store: SecureStore,
    auth: Auth?,
    onAuthChange: (Auth?) -> Unit,
    hasUpdate: Boolean,
    onDownloadUpdate: () -> Unit,
    onOpenQuiz: () -> Unit,
    onOpenSnake: () -> Unit,
) {
    // Login and register coroutines are launched here, so they are cancelled if the lobby leaves
    // composition before they finish.
    val scope = rememberCoroutineScope()
    // Only one overlay can be open at a time; each floating button replaces the value and each
    // panel's close callback resets it to NONE.
    var openPanel by remember { mutableStateOf(Panel.NONE) }
    var quote by remember { mutableStateOf("") }
    // Kept only in remembered state, so a hidden quote shows again when the lobby is composed
    // anew.
    var quoteHidden by remember { mutableStateOf(false) }
    val ctx = LocalContext.current

    // Runs once each time the lobby enters composition, and every run uses up one quote index, so
    // returning to the lobby shows the next cached quote.
    LaunchedEffect(Unit) { quote = loadDailyQuote(store) }

    Box(Modifier.fillMaxSize()) {
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (hasUpdate) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(Br.accent)
                        .clickable { onDownloadUpdate() }
                        .padding(10.dp)
                ) {
                    Text(
                        "🚀 发现新版本，点我下载更新",
                        Modifier.fillMaxWidth(),
                        color = Br.bg,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
                Spacer(Modifier.height(12.dp))
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Bookrocket",
                    color = Br.textMain,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 3.sp
                )
                Spacer(Modifier.width(8.dp))
                Image(
                    painterResource(R.drawable.gitee_logo),
                    null,
                    Modifier
                        .size(26.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .clickable {
                            // Hands the URL to whatever app handles ACTION_VIEW, usually a
                            // browser.
                            ctx.startActivity(
                                Intent(Intent.ACTION_VIEW, Uri.parse("https://code.example/bookrocket"))
                            )
                        }
                )
            }
            Text("来自无聊的材料考研人 📖", color = Br.muted, fontSize = 12.sp)
            Spacer(Modifier.height(14.dp))
            // Stays hidden until the quote load finishes and whenever the quote is an empty
            // string.
            if (quote.isNotEmpty() && !quoteHidden) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(Br.card)
                        .border(1.dp, Br.accent, RoundedCornerShape(10.dp))
                        .padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("💡 $quote", Modifier.weight(1f), color = Br.textMain, fontSize = 13.sp)
                    Text(
                        "✕",
                        Modifier
                            .clickable { quoteHidden = true }
                            .padding(4.dp),
                        color = Br.muted,
                        fontSize = 13.sp
                    )
                }
                Spacer(Modifier.height(14.dp))
            }
            // The arguments are positional in the order login, register, logout, matching
            // AuthBox's parameters.
            AuthBox(
                auth,
                { name, pw, done ->
                    scope.launch {
                        // Credentials are saved before the parent is told. done(null) then clears
                        // the form. A failure's code is shown as ErrText's text.
                        loginAndStore(name, pw, store, onAuthChange, done)
                    }
                },
                { name, pw, done ->
                    scope.launch {
                        // Registration is launched the same way as login and gets the same done
                        // callback.
                        registerAndStore(name, pw, store, onAuthChange, done)
                    }
                },
                { store.clearAuth(); onAuthChange(null) },
            )
            Spacer(Modifier.height(16.dp))
            Box(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(Br.card)
                    .border(1.dp, Br.border, RoundedCornerShape(10.dp))
                    .padding(12.dp)
            ) {
                Text(
                    "📢 为什么要注册？\n登录后每次打完游戏不用再输名字，成绩自动记你名下，图个省事。\n用户名、密码没什么要求，随便填个好记的就行，就是走个形式。",
                    Modifier.fillMaxWidth(),
                    color = Br.muted,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
            }
            Spacer(Modifier.height(20.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                GameCard("🐍", "贪吃蛇", "经典街机\n全球分数排行", Modifier.weight(1f), onOpenSnake)
                GameCard("📝", "836 刷题", "连击挑战\n全球连击排行", Modifier.weight(1f), onOpenQuiz)
            }
            Spacer(Modifier.height(20.dp))
            Text(
                "选一个，开始玩\n登录后成绩自动记在你的名下",
                color = Br.faint,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
            // Leaves room at the bottom so the last lines can scroll clear of the floating buttons
            // overlaid at the bottom-right.
            Spacer(Modifier.height(70.dp))
        }
        // Drawn after the scrolling column inside the same Box, so the buttons sit on top of it
        // and do not scroll.
        Column(
            Modifier
                .align(Alignment.BottomEnd)
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            FabButton("💬") { openPanel = Panel.CHAT }
            FabButton("📮") { openPanel = Panel.FEEDBACK }
            FabButton("🤖") { openPanel = Panel.AI }
        }
    }

    // The chosen panel is composed outside the lobby's Box, after it.
    when (openPanel) {
        Panel.NONE -> {}
        // These callbacks only clear the parent's auth state. The stored credentials are left as
        // they are.
        Panel.CHAT -> ChatPanel(auth, { openPanel = Panel.NONE }, { onAuthChange(null) })
        Panel.FEEDBACK -> FeedbackPanel(auth, { onAuthChange(null) }) { openPanel = Panel.NONE }
        Panel.AI -> AiPanel(auth) { openPanel = Panel.NONE }
    }
}

/** 语录库：远程拉取的语录列表，失败时为空 */
private suspend fun fetchQuoteBank(): List<String> {
    // A null response from getText gives an empty bank rather than an error.
    val js = ApiClient.getText("https://quotes.example/quotes.json") ?: return emptyList()
    // Malformed JSON or a top-level value that is not an array gives an empty list; empty entries
    // are dropped.
    return try { JSONArray(js).let { a -> (0 until a.length()).map { a.optString(it) } }.filter { it.isNotEmpty() } } catch (_: Exception) { emptyList() }
}

/** AI 现场生成 3 条语录，失败时为 null */
private suspend fun genQuotesViaAi(): List<String>? {
    // Builds a chat-style request with a system message and a user message that asks for exactly a
    // JSON string array.
    val req = JSONObject().put("model", "openai").put("messages", JSONArray()
        .put(JSONObject().put("role", "system").put("content", "你是一个中文励志语录生成器。"))
        .put(JSONObject().put("role", "user").put("content",
            "生成3条简短中文励志语录，每条15-25个字，风格积极向上，适合备考的学生。只返回JSON字符串数组，例如[\"语录1\",\"语录2\",\"语录3\"]，不要其他任何内容。")))
    val text = ApiClient.postText("https://text.pollinations.ai/openai", req.toString()) ?: return null
    return try {
        // Reads choices[0].message.content; a missing key or wrong type throws, and the catch
        // below turns that into null.
        val content = JSONObject(text).getJSONArray("choices").getJSONObject(0)
            .getJSONObject("message").getString("content")
        // The greedy match runs from the first '[' to the last ']', so any text the model wraps
        // around the array is ignored; with no brackets at all the result is null.
        val s = Regex("\\[[\\s\\S]*]").find(content) ?: return null
        val arr = JSONArray(s.value).let { a -> (0 until a.length()).map { a.optString(it) } }
            .filter { it.isNotEmpty() && it.length <= 60 }
        // Needs at least three entries to survive and keeps the first three: four survivors give
        // three, two survivors give null.
        if (arr.size >= 3) arr.take(3) else null
    } catch (_: Exception) { null }
}

/**
 * 每日一言：当天只请求一次 API（语录 bank + AI 现场），结果本地缓存成队列，
 * 此后不管启动多少次都只需要即取即用。
 */
private suspend fun loadDailyQuote(store: SecureStore): String {
    // The day key uses the device's default time zone, so the cache rolls over at local midnight.
    val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    var queue = ArrayList<String>()
    // The cached list is used only if it was saved today; on any other date the queue stays empty
    // and a fresh fetch follows.
    if (store.setting("quote_date") == today) {
        val js = store.setting("quote_list")
        // A missing or unparsable stored list also leaves the queue empty, which forces a refetch.
        val arr = try { JSONArray(js) } catch (_: Exception) { null }
        if (arr != null) queue = (0 until arr.length()).map { arr.optString(it) }.filter { it.isNotEmpty() }.toCollection(ArrayList())
    }
    if (queue.isNotEmpty()) {
        // The index keeps growing and wraps by modulo: with 3 cached quotes and a stored index of
        // 4, entry 1 is returned and 5 is stored.
        val idx = store.settingInt("quote_idx")
        val item = queue[idx % queue.size]
        store.putSettingInt("quote_idx", idx + 1)
        return item
    }
    // 今天还没拉过：优先用 AI 新生成的 3 条，失败则从 bank 打乱取 3 条
    val bank = fetchQuoteBank()
    val ai = genQuotesViaAi()
    val merged = ArrayList<String>()
    // A non-null AI result always holds exactly three entries. The bank fallback can give fewer: a
    // bank of two yields two, and an empty bank yields none.
    if (ai != null) merged += ai else merged += bank.shuffled().take(3)
    // When both sources give nothing, these three built-in lines are used instead.
    val list = if (merged.isEmpty()) listOf(
        "种一棵树最好的时间是十年前，其次是现在。",
        "把今天过好，就是对未来最大的负责。",
        "慢一点没关系，停下来才可怕。"
    ) else merged
    // The fallback result is cached under today's date too, so no new fetch happens until the date
    // changes.
    store.putSetting("quote_date", today)
    store.putSetting("quote_list", JSONArray(list).toString())
    // The index is reset and read back, so the first call of the day returns entry 0 and leaves 1
    // stored for the next launch.
    store.putSettingInt("quote_idx", 0)
    val idx = store.settingInt("quote_idx")
    val item = list[idx % list.size]
    store.putSettingInt("quote_idx", idx + 1)
    return item
}
