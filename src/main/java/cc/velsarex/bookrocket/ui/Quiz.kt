/*
 * Runs a streak quiz over a day-numbered question bank. QuizScreen keeps all run state in
 * remembered MutableStates and switches one view state between MENU, DAYS, PLAY, OVER and BOARD.
 * Opening the day list shows the cached bank at once, then refreshes it from the server. Picking a
 * day calls startDay, which resets the run. Each reply goes through answer() until a miss, or a
 * right answer on the last question, leads to OVER. The top-level helpers take those states as
 * parameters and write them directly. The board can be opened from DAYS or OVER, and boardFrom
 * records where to return.
 */
package cc.velsarex.bookrocket.ui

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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.ApiResult
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.ErrText
import cc.velsarex.bookrocket.data.Question
import cc.velsarex.bookrocket.data.ScoreEntry
import cc.velsarex.bookrocket.data.SecureStore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray

/** 题库第 1 天就是这一天；第 n 天是它之后的第 n - 1 天（本机时区）。第 0 天是起点题库，没有日期。 */
private const val START_DATE = "2026-12-01"

/**
 * Each call builds a new formatter, so no SimpleDateFormat, whose parse state is mutable, is
 * shared between callers. Locale.US keeps the digits ASCII, and parsing uses the device's default
 * time zone.
 */
private fun dayFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.US)

/** 今天是第几天：START_DATE 当天为 1。 */
internal fun todayDayN(): Int {
    // On START_DATE itself the gap is 0 and the result is 1; five days later it is 6; the day
    // before it is 0, and earlier days go negative. A 23- or 25-hour gap across a clock change is
    // about 0.96 or 1.04 days and rounds to 1.
    val f = dayFormat()
    val start = f.parse(START_DATE)!!.time
    // Formatting now and parsing it back drops the time of day, so both values are local
    // midnights.
    val today = f.parse(f.format(Date()))!!.time
    // Rounded, so a day with a daylight-saving shift still counts as one day.
    return Math.round((today - start) / 86_400_000.0).toInt() + 1
}

/** 第 n 天的日期，如 12-01。 */
internal fun dateOfDay(n: Int): String {
    // Calendar.add carries into month and year. So n = 1 gives START_DATE's own month-day, n = 32
    // gives the date 31 days later even across a month end, and n = 0 gives the day before
    // START_DATE.
    val c = Calendar.getInstance().apply { time = dayFormat().parse(START_DATE)!!; add(Calendar.DAY_OF_YEAR, n - 1) }
    return SimpleDateFormat("MM-dd", Locale.US).format(c.time)
}

/** 开始第 n 天：本轮换成这一天的题，从第一题、连击 0 开始。没有题的一天不开始。 */
internal fun startDay(
    allQuestions: MutableState<List<Question>>, currentDay: MutableState<Int>,
    questions: MutableState<List<Question>>, idx: MutableState<Int>, streak: MutableState<Int>,
    answered: MutableState<Boolean>, picked: MutableState<Int>, fillText: MutableState<String>,
    feedback: MutableState<String>, feedbackOk: MutableState<Boolean>, cleared: MutableState<Boolean>,
    view: MutableState<QuizView>, n: Int,
) {
    // Questions keep their bank order within the day. An empty day returns before any state
    // changes, so the current view and run stay as they were.
    val list = allQuestions.value.filter { it.day == n }
    if (list.isEmpty()) return
    // Streak, pick, typed text, feedback and the cleared flag all go back to their starting
    // values, so nothing from an earlier run or day carries over.
    currentDay.value = n; questions.value = list; idx.value = 0; streak.value = 0
    answered.value = false; picked.value = -1; fillText.value = ""; feedback.value = ""
    feedbackOk.value = false; cleared.value = false
    // PLAY is set only after a non-empty list and index 0 are in place, which PLAY's
    // questions.value[idx.value] read needs.
    view.value = QuizView.PLAY
}

/** 拉取第 n 天的连击榜；失败时为空表。 */
internal fun loadBoard(
    scope: CoroutineScope, boardDay: MutableState<Int>, boardLoading: MutableState<Boolean>,
    boardList: MutableState<List<ScoreEntry>>, n: Int,
) {
    // The day and the loading flag are set before the request starts, so BOARD shows the right
    // title and its loading text at once. The old boardList is not cleared, but it stays hidden
    // while loading is true.
    boardDay.value = n
    boardLoading.value = true
    scope.launch {
        // A failed request leaves an empty list, which BOARD shows with its empty-board message,
        // so an error looks the same as a board with no entries.
        boardList.value = when (val r = ApiClient.getQuizScores(n)) {
            is ApiResult.Ok -> r.value
            is ApiResult.Fail -> emptyList()
        }
        boardLoading.value = false
    }
}

/** 天数网格里的一张卡：第几天、日期、题数；有题（或第 0 天）才能点开，今天描强调色边。 */
@Composable
internal fun DayCard(
    dayNum: Int, dateText: String, count: Int, openDay: Boolean, isToday: Boolean,
    onStart: () -> Unit, onBoard: () -> Unit,
) {
    // The card is a start target only when openDay is true; the board button inside stays
    // clickable on every card, closed days included.
    Column(
        Modifier
            .padding(5.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Br.card)
            .border(if (isToday) 2.dp else 1.dp, if (isToday) Br.accent else Br.border, RoundedCornerShape(12.dp))
            .clickable(enabled = openDay, onClick = onStart)
            .padding(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A closed day gets a faint title and "未开放" in place of its question count.
        Text("Day $dayNum", color = if (openDay) Br.textMain else Br.faint, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(if (isToday) "$dateText · 今天" else dateText, color = if (isToday) Br.accent else Br.muted, fontSize = 12.sp)
        Text(if (openDay) "$count 题" else "未开放", color = Br.muted, fontSize = 12.sp)
        GhostButton("🏆 排行", onClick = onBoard)
    }
}

/**
 * Result panel for a finished run: the heading comes from cleared, then the day's streak. A streak
 * above 0 adds a submit control and a status line, and retry, board and day-list buttons follow.
 * name, busy and winVisible are remembered here, so they start over each time OVER is entered
 * anew; msg and submitted belong to QuizScreen.
 */
@Composable
private fun QuizOverContent(
    store: SecureStore,
    auth: Auth?,
    day: Int,
    streak: Int,
    cleared: Boolean,
    // Held by QuizScreen for the run, so a trip to the board and back keeps them.
    msg: MutableState<String>,
    submitted: MutableState<Boolean>,
    onAuthExpired: () -> Unit,
    onRetry: () -> Unit,
    onBoard: () -> Unit,
    onDays: () -> Unit,
) {
    // This scope belongs to the OVER panel. When the view leaves OVER, Compose cancels the scope
    // and any submission still running in it.
    val scope = rememberCoroutineScope()
    // Starts from the stored "quiz_name" setting; typing only updates this remembered value.
    var name by remember { mutableStateOf(store.setting("quiz_name")) }
    val winVisible = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    Column(Modifier.padding(horizontal = 20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(if (cleared) "全部答对！🎉" else "连击中断", color = Br.textMain, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        Text("Day $day 连击 $streak", color = Br.accent, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        // Zero streaks get no submission controls.
        if (streak > 0) {
            Spacer(Modifier.height(12.dp))
            // A guest types a name; a signed-in user submits under auth.name and sees no field.
            if (auth == null) BrTextField(name, { name = it }, "你的名字（上榜用）")
            else Text("以 ${auth.name} 提交", color = Br.muted, fontSize = 13.sp)
            // A click sends auth.name as it is. A guest's entry is trimmed, replaced by "无名氏" if
            // blank and cut to 12 characters, so "  Alexander the Great " becomes "Alexander th".
            Spacer(Modifier.height(8.dp))
            // Stays disabled while a submission is running or after a send that landed.
            PrimaryButton("提交成绩", enabled = !busy.value && !submitted.value, onClick = {
                busy.value = true
                msg.value = "提交中…"
                val n = auth?.name ?: name.trim().ifEmpty { "无名氏" }.take(12)
                scope.launch { submitQuizOver(n, auth, day, streak, store, onAuthExpired, submitted, msg, winVisible, busy) }
            })
            // The status line shows while msg is non-empty; QuizScreen empties msg and resets
            // submitted each time 看结果 opens OVER.
            if (msg.value.isNotEmpty()) Text(msg.value, color = Br.warn, fontSize = 13.sp, textAlign = TextAlign.Center)
        }
        Spacer(Modifier.height(14.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Retry replays the same day through restart; the board button opens that day's board
            // with OVER as the way back.
            PrimaryButton("再来一次", onClick = onRetry)
            GhostButton("🏆 排行", onClick = onBoard)
        }
        GhostButton("← 选择天数", onClick = onDays)
    }
    // The dialog closes on dismiss; QuizOverContinueButton receives the same winVisible state.
    if (winVisible.value) {
        AlertDialog(
            onDismissRequest = { winVisible.value = false },
            confirmButton = { QuizOverContinueButton(winVisible) },
            title = { Text("🎓", Modifier.fillMaxWidth(), fontSize = 40.sp, textAlign = TextAlign.Center) },
            text = {
                Text(
                    "你一定能上岸！\nyou can win！", Modifier.fillMaxWidth(), color = Br.textMain, fontSize = 17.sp,
                    fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, lineHeight = 24.sp
                )
            },
            containerColor = Br.card
        )
    }
}

/**
 * Owns every piece of quiz state through remember, so the state survives view switches inside this
 * screen but not leaving QuizScreen. It draws the current view between a fixed header and the
 * lobby button. openLogin is a one-shot request that can raise a login prompt for a guest.
 */
@Composable
fun QuizScreen(
    store: SecureStore,
    auth: Auth?,
    onLogout: () -> Unit,
    onBack: () -> Unit,
    openLogin: Boolean,
    onLoginPromptDone: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val view = remember { mutableStateOf(QuizView.MENU) }
    val allQuestions = remember { mutableStateOf<List<Question>>(emptyList()) }
    // Why the bank is missing, or that it is loading; empty once questions are there.
    var bankNote by remember { mutableStateOf("") }
    // Stays 0 until a day is started; restart, OVER and the board from OVER read the day from
    // here.
    val currentDay = remember { mutableStateOf(0) }
    val questions = remember { mutableStateOf<List<Question>>(emptyList()) }
    // Zero-based index into questions; only the 下一题 button moves it forward.
    val idx = remember { mutableStateOf(0) }
    val streak = remember { mutableStateOf(0) }
    val answered = remember { mutableStateOf(false) }
    // -1 means nothing is picked and matches no option index, so no option gets the wrong-pick
    // border.
    val picked = remember { mutableStateOf(-1) }
    val fillText = remember { mutableStateOf("") }
    val feedback = remember { mutableStateOf("") }
    val feedbackOk = remember { mutableStateOf(false) }
    // Becomes true only after the day's last question is answered right; it turns 下一题 into 看结果.
    val cleared = remember { mutableStateOf(false) }
    val overMsg = remember { mutableStateOf("") }
    // The 看结果 button resets this together with overMsg, so each new result can be submitted once.
    val overSubmitted = remember { mutableStateOf(false) }
    // The view that BOARD's back button returns to: DAYS by default, OVER when the board is opened
    // from the result panel.
    val boardFrom = remember { mutableStateOf(QuizView.DAYS) }
    val boardDay = remember { mutableStateOf(0) }
    val boardLoading = remember { mutableStateOf(false) }
    val boardList = remember { mutableStateOf<List<ScoreEntry>>(emptyList()) }
    val noticeVisible = remember { mutableStateOf(false) }
    // Only the openLogin effect sets this, and only for a guest.
    var loginPrompt by remember { mutableStateOf(false) }

    // Opened on request: a guest is asked to log in first; the request is cleared either way.
    LaunchedEffect(openLogin) {
        if (openLogin) {
            loginPrompt = auth == null
            onLoginPromptDone()
        }
    }

    // Null input, bad JSON or a failing Question.parseList all give null, which callers read as
    // "no usable bank". A valid empty array gives an empty list, not null.
    fun parse(raw: String?): List<Question>? =
        raw?.let { runCatching { Question.parseList(JSONArray(it)) }.getOrNull() }

    fun openDays() {
        view.value = QuizView.DAYS
        // The cached bank shows at once; a good server answer then replaces it and is cached.
        parse(store.loadQuestionsCache())?.let { allQuestions.value = it }
        // The loading note appears only when neither the earlier state nor the cache holds a
        // question.
        if (allQuestions.value.isEmpty()) bankNote = "加载中…"
        // This runs in the screen's scope, so the result is applied even if the user has already
        // gone back to MENU.
        scope.launch {
            val r = ApiClient.getQuestionsRaw()
            val list = if (r is ApiResult.Ok) parse(r.value) else null
            // An Ok body that does not parse is neither cached nor shown, so it never replaces the
            // saved bank.
            if (r is ApiResult.Ok && list != null) {
                store.saveQuestionsCache(r.value)
                allQuestions.value = list
                bankNote = ""
            } else if (allQuestions.value.isEmpty()) {
                bankNote = ErrText.of((r as? ApiResult.Fail)?.code)
            }
        }
    }

    // A right answer adds 1 to the streak and sets cleared on the last index; a wrong one leaves
    // both as they are, so the streak counts the right answers before the miss. With 5 questions,
    // a right answer at idx 4 sets cleared, and a miss at idx 2 ends with streak 2.
    fun answer(right: Boolean, rightText: String) {
        val q = questions.value[idx.value]
        answered.value = true
        feedbackOk.value = right
        // The right answer is shown after either verdict.
        feedback.value = (if (right) "✅ 答对了！" else "❌ 答错了") + "  正确答案：$rightText"
        if (right) {
            streak.value += 1
            cleared.value = idx.value == questions.value.size - 1
        }
        // The explanation follows on its own line, whether the reply was right or wrong.
        if (q.explain.isNotEmpty()) feedback.value += "\n${q.explain}"
    }

    // Restarts the day just played. If that day now has no questions, startDay returns and the
    // view stays OVER.
    fun restart() = startDay(
        allQuestions, currentDay, questions, idx, streak, answered, picked, fillText,
        feedback, feedbackOk, cleared, view, currentDay.value
    )

    Column(
        Modifier.fillMaxSize().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("📝 836 刷题", color = Br.textMain, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        // The weighted box takes the space between header and lobby button, so the button stays at
        // the bottom.
        Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.TopCenter) {
            when (view.value) {
                QuizView.MENU -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        "连击挑战：选一天的题一口气答下去\n答错就停，连对几题就是几分",
                        color = Br.muted, fontSize = 13.sp, textAlign = TextAlign.Center, lineHeight = 20.sp
                    )
                    Spacer(Modifier.height(16.dp))
                    // Every tap reloads the bank through openDays.
                    PrimaryButton("开始刷题", onClick = { openDays() })
                    GhostButton("📝 题库公告", onClick = { noticeVisible.value = true })
                }

                QuizView.DAYS -> Column(Modifier.fillMaxSize()) {
                    if (bankNote.isNotEmpty()) Text(bankNote, color = Br.warn, fontSize = 13.sp)
                    // Days absent from the bank have no key in this map.
                    val byDay = allQuestions.value.groupBy { it.day }
                    // Covers day 0 through today inclusive: with todayDayN() = 3 the grid has four
                    // cards, 0 to 3. Future days get no card.
                    val days = (0..todayDayN()).toList()
                    // Built on each recomposition of DAYS and called once per grid index below.
                    val block = ItemContentBlock(
                        days, byDay, scope, allQuestions, currentDay, questions, idx, streak, answered, picked,
                        fillText, feedback, feedbackOk, cleared, view, boardFrom, boardDay, boardLoading, boardList
                    )
                    // Two columns; weight(1f) leaves room for the back button under the grid.
                    LazyVerticalGrid(GridCells.Fixed(2), Modifier.weight(1f)) {
                        items(days.size) { i -> block.invoke(i) }
                    }
                    GhostButton("← 返回", modifier = Modifier.align(Alignment.CenterHorizontally), onClick = { view.value = QuizView.MENU })
                }

                QuizView.PLAY -> Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                    // The index stays in range: startDay begins at 0 of a non-empty list, and 下一题
                    // appears only after a right answer that was not the last, so idx + 1 never
                    // passes the end.
                    val q = questions.value[idx.value]
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        // The position is shown one-based, so idx 0 of 8 reads 1/8.
                        Text("Day ${currentDay.value} · ${idx.value + 1}/${questions.value.size}", color = Br.muted, fontSize = 13.sp)
                        Text("连击 ${streak.value}", color = Br.accent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.height(10.dp))
                    Text(q.q, color = Br.textMain, fontSize = 16.sp, lineHeight = 24.sp)
                    Spacer(Modifier.height(12.dp))
                    // Only the type "choice" gets option rows; every other type is answered by
                    // typing.
                    if (q.type == "choice") {
                        q.options.forEachIndexed { i, o ->
                            // After an answer the right option turns accent and a wrong pick danger.
                            val edge = when {
                                // The right option is tested first, so a right pick shows accent,
                                // not danger.
                                answered.value && i == q.answerIdx -> Br.accent
                                answered.value && i == picked.value -> Br.danger
                                else -> Br.border
                            }
                            Text(
                                o,
                                Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 4.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(Br.inputBg)
                                    .border(1.dp, edge, RoundedCornerShape(8.dp))
                                    .clickable(enabled = !answered.value) {
                                        // picked is set before answer so that a wrong pick can get
                                        // its border. Clicks stop once answered is true, so only
                                        // the first pick counts.
                                        picked.value = i
                                        // An answerIdx outside the options gives an empty
                                        // right-answer text instead of an exception.
                                        answer(i == q.answerIdx, q.options.getOrElse(q.answerIdx) { "" })
                                    }
                                    .padding(12.dp),
                                color = Br.textMain, fontSize = 14.sp
                            )
                        }
                    } else {
                        // The field stays editable after answering; the submit button below does
                        // not.
                        BrTextField(fillText.value, { fillText.value = it }, "填写答案", modifier = Modifier.fillMaxWidth())
                        Spacer(Modifier.height(8.dp))
                        // A reply counts only if its trimmed text equals one of q.answers exactly:
                        // " 42 " matches "42", but case and inner spaces must match. All accepted
                        // answers are shown, joined by " / ".
                        PrimaryButton("提交答案", enabled = !answered.value, onClick = {
                            answer(fillText.value.trim() in q.answers, q.answers.joinToString(" / "))
                        })
                    }
                    if (answered.value) {
                        Spacer(Modifier.height(12.dp))
                        Text(feedback.value, color = if (feedbackOk.value) Br.accent else Br.danger, fontSize = 14.sp, lineHeight = 21.sp)
                        Spacer(Modifier.height(10.dp))
                        // Right goes on to the next question; wrong, or the last one right, ends the run.
                        if (feedbackOk.value && !cleared.value) {
                            // Moves to the next question and clears the per-question state; streak
                            // and cleared carry on.
                            PrimaryButton("下一题", onClick = {
                                idx.value += 1
                                answered.value = false; picked.value = -1; fillText.value = ""; feedback.value = ""
                            })
                        } else {
                            // Clears the submit message and flag so the new result can be
                            // submitted, then shows OVER.
                            PrimaryButton("看结果", onClick = {
                                overMsg.value = ""; overSubmitted.value = false
                                view.value = QuizView.OVER
                            })
                        }
                    }
                }

                // OVER's board button records OVER as the return view and loads the current day's
                // board.
                QuizView.OVER -> QuizOverContent(
                    store = store,
                    auth = auth,
                    day = currentDay.value,
                    streak = streak.value,
                    cleared = cleared.value,
                    msg = overMsg,
                    submitted = overSubmitted,
                    onAuthExpired = onLogout,
                    onRetry = { restart() },
                    onBoard = {
                        boardFrom.value = QuizView.OVER
                        view.value = QuizView.BOARD
                        loadBoard(scope, boardDay, boardLoading, boardList, currentDay.value)
                    },
                    onDays = { view.value = QuizView.DAYS }
                )

                QuizView.BOARD -> Column(Modifier.fillMaxSize()) {
                    Text(
                        "🏆 Day ${boardDay.value} 连击排行", Modifier.fillMaxWidth(), color = Br.textMain,
                        fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(10.dp))
                    Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                        // The loading text comes first. An empty list, which a failed load also
                        // leaves, shows the invitation to be first.
                        if (boardLoading.value) Text("加载中…", color = Br.muted, fontSize = 13.sp)
                        else if (boardList.value.isEmpty()) Text("还没有人上榜，快来当第一！", color = Br.textMain, fontSize = 14.sp)
                        else boardList.value.forEachIndexed { i, e ->
                            Row(Modifier.fillMaxWidth().padding(vertical = 5.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                                // Rank is the position in the list as received, counted from 1.
                                Text("${i + 1}. ${e.name}", color = Br.textMain, fontSize = 15.sp)
                                Text("${e.score}", color = Br.accent, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                    // Returns to DAYS or OVER, whichever opened the board.
                    GhostButton("← 返回", modifier = Modifier.align(Alignment.CenterHorizontally), onClick = { view.value = boardFrom.value })
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        // Shown under every view, so the lobby is reachable from any quiz step.
        GhostButton("← 返回游戏大厅", onClick = onBack)
    }

    // Opened from MENU; it closes on dismiss, and NoticeDismissButton receives the same state.
    if (noticeVisible.value) {
        AlertDialog(
            onDismissRequest = { noticeVisible.value = false },
            confirmButton = { NoticeDismissButton(noticeVisible) },
            title = { Text("📝 题库公告", color = Br.textMain, fontWeight = FontWeight.Bold) },
            text = {
                Text(
                    "题库来自作者每日刷题的错题整理，\n以及知识点的延伸与梳理。\n主要覆盖浙大 836 考点相关题型。\n不出意外，保持每日更新。",
                    color = Br.textMain, fontSize = 14.sp, lineHeight = 22.sp
                )
            },
            containerColor = Br.card
        )
    }
    // Login prompt for a guest: 去登录 leaves through onBack, the same callback as the lobby button,
    // and 先刷着 only closes the prompt.
    if (loginPrompt) {
        AlertDialog(
            onDismissRequest = { loginPrompt = false },
            confirmButton = { PrimaryButton("去登录", onClick = onBack) },
            dismissButton = { GhostButton("先刷着", onClick = { loginPrompt = false }) },
            title = { Text("还没登录", color = Br.textMain, fontWeight = FontWeight.Bold) },
            text = { Text("登录后连击成绩自动记在你的名下", color = Br.textMain, fontSize = 14.sp) },
            containerColor = Br.card
        )
    }
}
