/*
 * Runs a snake game on a 20 by 20 grid inside a Compose screen, with a game-over panel that can
 * submit the score and an overlay that lists the leaderboard. SnakeScreen keeps all game state in
 * remembered Compose state. While the phase is PLAYING, a LaunchedEffect keyed on phase and speed
 * advances the game by calling step at an interval set by the speed. Swipes queue a turn that step
 * applies on the next tick, taps toggle pause, and overlays chosen by the phase move play between
 * menu, play, pause, game over and leaderboard. The best score is read from and written to
 * SecureStore, and leaderboard entries come from ApiClient.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.ApiResult
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.ScoreEntry
import cc.velsarex.bookrocket.data.SecureStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.random.Random

/**
 * Side length of the square grid in cells; positions run from 0 to N - 1 on both axes, and the
 * Canvas divides its width by it to get the cell size.
 */
private const val N = 20

/**
 * Dims the board area with a mostly opaque background and centres the given content in a column;
 * the menu, pause and game-over phases use it, but the leaderboard does not.
 */
@Composable
private fun CenterOverlay(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().background(Br.bg.copy(alpha = 0.88f)), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) { content() }
    }
}

/**
 * Shows the score and, for a positive score, offers submission under the signed-in name or,
 * without auth, under a typed name that starts from the stored snake_name setting. The send itself
 * runs in snakeOverSubmit, which receives the status, submitting and error holders and both
 * callbacks.
 */
@Composable
private fun SnakeOverContent(
    store: SecureStore,
    auth: Auth?,
    score: Int,
    isNewRecord: Boolean,
    onAuthExpired: () -> Unit,
    onSubmitted: () -> Unit,
    onRestart: () -> Unit,
    onLeaderboard: () -> Unit
) {
    val scope = rememberCoroutineScope()
    // Without keys, remember reads the stored name only when the panel first enters composition
    // and then keeps the edited text across recompositions.
    var name by remember { mutableStateOf(store.setting("snake_name")) }
    val status = remember { mutableStateOf("") }
    val submitting = remember { mutableStateOf(false) }
    // These are plain state holders rather than delegated vars because the same objects are passed
    // on to snakeOverSubmit.
    val error = remember { mutableStateOf(false) }
    Column(modifier = Modifier.padding(horizontal = 20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("游戏结束", color = Br.textMain, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        Text(if (isNewRecord) "新纪录！🎉" else "再来一局？", color = Br.muted, fontSize = 13.sp)
        Spacer(Modifier.height(6.dp))
        Text("得分 $score", color = Br.accent, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        // A zero score hides submission entirely, leaving only the restart and leaderboard
        // buttons.
        if (score > 0) {
            Spacer(Modifier.height(12.dp))
            if (auth == null) {
                BrTextField(name, { name = it }, "你的名字（上榜用）")
                Spacer(Modifier.height(8.dp))
            } else {
                Text("以 ${auth.name} 提交", color = Br.muted, fontSize = 13.sp)
                Spacer(Modifier.height(8.dp))
            }
            // Stays disabled while a submission is running or after a send that landed.
            PrimaryButton("提交成绩", enabled = !submitting.value && !error.value, onClick = {
                submitting.value = true
                status.value = "提交中…"
                val n = auth?.name ?: name.trim().ifEmpty { "无名氏" }.take(12)
                scope.launch {
                    // The name is settled before launching. A signed-in name is used unchanged. A
                    // typed name is trimmed, replaced by a fixed placeholder when blank, and cut
                    // to 12 characters, because take(12) binds only to the right side of the
                    // elvis.
                    snakeOverSubmit(n, auth, score, store, onSubmitted, onAuthExpired, error, status, submitting)
                }
            })
            // The status line appears only once it is non-empty, which first happens when the
            // button is pressed.
            if (status.value.isNotEmpty()) { Spacer(Modifier.height(6.dp)); Text(status.value, color = Br.warn, fontSize = 13.sp, textAlign = TextAlign.Center) }
        }
        Spacer(Modifier.height(14.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            PrimaryButton("再来一局", onClick = onRestart)
            GhostButton("🏆 排行", onClick = onLeaderboard)
        }
    }
}

/**
 * Phases go from MENU to PLAYING on start, PLAYING and PAUSED swap on tap, and step moves PLAYING
 * to OVER. MENU or OVER can open BOARD, whose close button always returns to MENU.
 */
@Composable
fun SnakeScreen(store: SecureStore, auth: Auth?, onAuthExpired: () -> Unit, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    var phase by remember { mutableStateOf(SnakePhase.MENU) }
    // The body is stored head first; the three starting cells lie in a row with the head at (10,
    // 10), matching the starting heading to the right.
    var snake by remember { mutableStateOf(listOf(Pt(10, 10), Pt(9, 10), Pt(8, 10))) }
    var dir by remember { mutableStateOf(Pt(1, 0)) }
    // dir is the heading the last tick used; nextDir is the pending turn, which step copies into
    // dir at the start of each tick.
    var nextDir by remember { mutableStateOf(Pt(1, 0)) }
    var food by remember { mutableStateOf(Pt(15, 10)) }
    var score by remember { mutableStateOf(0) }
    var best by remember { mutableStateOf(store.settingInt("snake_best")) }
    var newBest by remember { mutableStateOf(false) }
    // Ticks per second, used as 1000 / speed in integer milliseconds: 8 gives a 125 ms tick and
    // the cap of 16 gives 62 ms.
    var speed by remember { mutableStateOf(8) }
    // winShown stops the win dialog from being scheduled more than once per game; winVisible
    // controls whether the dialog is showing.
    var winShown by remember { mutableStateOf(false) }
    var winVisible by remember { mutableStateOf(false) }
    var boardLoading by remember { mutableStateOf(false) }
    var boardList by remember { mutableStateOf<List<ScoreEntry>>(emptyList()) }

    // Draws random cells until one is not on the snake, so food never lands under the body; the
    // number of draws grows as the snake fills the grid.
    fun placeFood() {
        var p: Pt
        do {
            p = Pt(Random.nextInt(N), Random.nextInt(N))
        } while (snake.contains(p))
        food = p
    }

    // Restores the starting snake, heading, score and speed and clears the win and record flags,
    // but keeps best. Food is placed after the snake is reset, so the check runs against the new
    // body.
    fun reset() {
        snake = listOf(Pt(10, 10), Pt(9, 10), Pt(8, 10))
        dir = Pt(1, 0); nextDir = Pt(1, 0)
        score = 0; speed = 8; winShown = false; winVisible = false; newBest = false
        placeFood()
    }

    // Scores move in steps of 10, so score > 66 first holds at 70. The dialog appears after 700
    // ms, and only if the phase is still OVER, so restarting or opening the leaderboard within
    // that time suppresses it.
    fun gameOver() {
        phase = SnakePhase.OVER
        if (score > 66 && !winShown) {
            winShown = true
            scope.launch {
                delay(700L)
                if (phase == SnakePhase.OVER) winVisible = true
            }
        }
    }

    // The loading text shows until the request returns. A failure leaves an empty list, which the
    // leaderboard shows with the same message as having no entries.
    fun loadBoard() {
        boardLoading = true
        scope.launch {
            when (val r = ApiClient.getSnakeScores()) {
                is ApiResult.Ok -> boardList = r.value
                is ApiResult.Fail -> boardList = emptyList()
            }
            boardLoading = false
        }
    }

    // Moves the head one cell along the pending heading. A move off the grid or onto the body ends
    // the game. Otherwise the new head is prepended and the tail dropped, unless food was eaten,
    // in which case the snake grows by one.
    fun step() {
        dir = nextDir
        val head = snake[0]
        val nh = Pt(head.x + dir.x, head.y + dir.y)
        // The body check uses the snake before its tail is removed, so moving into the cell the
        // tail is about to leave also counts as a collision.
        if (nh.x < 0 || nh.x >= N || nh.y < 0 || nh.y >= N || snake.contains(nh)) {
            gameOver()
            return
        }
        // Building a new list instead of mutating the current one is what lets the snake state
        // register the change.
        val s = ArrayList(snake); s.add(0, nh)
        if (nh == food) {
            score += 10
            // Best is saved as soon as it is beaten; newBest marks a game that beat it, not one
            // that only tied it.
            if (score > best) { best = score; newBest = true; store.putSettingInt("snake_best", best) }
            // Speed rises by one at scores 50, 100, 150 and so on until it reaches 16; for
            // example, reaching 50 at speed 8 gives 9, shown as level 2.
            if (score % 50 == 0 && speed < 16) speed += 1
            snake = s
            // Food is placed after the body is updated, so the new head is excluded as well.
            placeFood()
        } else {
            s.removeAt(s.size - 1)
            snake = s
        }
    }

    // Because the effect is keyed on phase and speed, pausing or ending the game cancels the loop,
    // and a speed rise restarts it with the new interval. The leading delay gives a full tick
    // before the first step, and the check before the inner delay stops the loop right after a
    // step that ended the game.
    LaunchedEffect(phase, speed) {
        if (phase == SnakePhase.PLAYING) {
            delay(1000L / speed)
            while (phase == SnakePhase.PLAYING) {
                step()
                if (phase == SnakePhase.PLAYING) delay(1000L / speed)
            }
        }
    }

    // Only a direct reversal of the heading used on the last tick is rejected. Several swipes
    // within one tick overwrite nextDir, and only the last accepted one is applied.
    fun tryDir(d: Pt) {
        if (!(d.x == -dir.x && d.y == -dir.y)) nextDir = d
    }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("得分 $score", color = Br.textMain, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text("最高 $best", color = Br.warn, fontSize = 14.sp)
            // Level is speed minus 7, so it starts at 1 and tops out at 9.
            Text("等级 ${speed - 7}", color = Br.muted, fontSize = 14.sp)
        }
        Spacer(Modifier.height(10.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(10.dp))
                .background(Br.card)
                .border(2.dp, Br.border, RoundedCornerShape(10.dp))
                .pointerInput(Unit) {
                    // Taps only swap PLAYING and PAUSED and do nothing in other phases. With Unit
                    // as key, the handler is never restarted, but it reads phase through its state
                    // and so sees the current value.
                    detectTapGestures {
                        if (phase == SnakePhase.PLAYING) phase = SnakePhase.PAUSED
                        else if (phase == SnakePhase.PAUSED) phase = SnakePhase.PLAYING
                    }
                }
                .pointerInput(Unit) {
                    // Accumulate the drag until it passes 24px, then turn along the dominant axis
                    var dx = 0f
                    var dy = 0f
                    detectDragGestures(
                        onDragStart = { dx = 0f; dy = 0f },
                        onDrag = { change, drag ->
                            change.consume()
                            dx += drag.x
                            dy += drag.y
                            if (abs(dx) > 24f || abs(dy) > 24f) {
                                // The comparison is strict, so ties go to the vertical axis; for
                                // example, dx 30 and dy -10 yields (1, 0), a turn to the right.
                                val d = if (abs(dx) > abs(dy)) Pt(if (dx > 0f) 1 else -1, 0) else Pt(0, if (dy > 0f) 1 else -1)
                                // Outside PLAYING, a drag still passes the threshold and clears
                                // the sums but never changes the heading.
                                if (phase == SnakePhase.PLAYING) tryDir(d)
                                // Clearing the sums after each turn lets one continuous drag make
                                // several turns.
                                dx = 0f
                                dy = 0f
                            }
                        }
                    )
                }
        ) {
            Canvas(Modifier.fillMaxSize()) {
                // aspectRatio(1f) makes the box square, so the width alone sets the cell size; a
                // 400 px wide board gives 20 px cells.
                val cell = size.width / N
                drawRect(Br.card)
                val half = cell / 2
                drawCircle(Br.danger, half - 2, Offset(food.x * cell + half, food.y * cell + half))
                snake.forEachIndexed { i, p ->
                    val t = if (snake.isEmpty()) 0f else i.toFloat() / snake.size
                    // Body alpha fades with the index. In a three-cell snake the second cell gets
                    // 0.9 - 0.33 * 0.55, about 0.72, the third about 0.53, and the head keeps full
                    // colour.
                    val color = if (i == 0) Br.accent else Br.accent.copy(alpha = 0.9f - t * 0.55f)
                    // Each cell is inset 2 px on every side, leaving a 4 px gap between
                    // neighbours.
                    drawRoundRect(
                        color = color,
                        topLeft = Offset(p.x * cell + 2, p.y * cell + 2),
                        size = Size(cell - 4, cell - 4),
                        cornerRadius = CornerRadius(4f, 4f)
                    )
                }
                // Two eyes on the head, pushed toward the current heading
                val head = snake.first()
                val hx = head.x * cell + half
                val hy = head.y * cell + half
                val ex = dir.x * cell * 0.2f
                val ey = dir.y * cell * 0.2f
                // (px, py) is the heading offset turned a quarter turn and scaled by 0.6, which
                // places one eye on each side of the heading. Heading right with 20 px cells gives
                // ex 4, ey 0, px 0 and py 2.4. That puts the eyes 4 px right of the head centre
                // and 2.4 px below and above it, and both are then lifted 1 px.
                val px = -ey * 0.6f
                val py = ex * 0.6f
                drawCircle(Br.bg, cell * 0.1f, Offset(hx + ex + px, hy + ey + py - cell * 0.05f))
                drawCircle(Br.bg, cell * 0.1f, Offset(hx + ex - px, hy + ey - py - cell * 0.05f))
            }
            // PLAYING is the only phase that draws nothing over the board.
            when (phase) {
                SnakePhase.MENU -> CenterOverlay({
                    // reset runs before the phase change, so the first tick sees fresh state.
                    PrimaryButton("开始游戏", onClick = { reset(); phase = SnakePhase.PLAYING })
                    GhostButton("🏆 排行", onClick = { phase = SnakePhase.BOARD; loadBoard() })
                })
                SnakePhase.PAUSED -> CenterOverlay({ PrimaryButton("继续", onClick = { phase = SnakePhase.PLAYING }) })
                SnakePhase.OVER -> CenterOverlay({
                    // A successful submit hides the win dialog through onSubmitted, and restart
                    // resets before playing, as from the menu.
                    SnakeOverContent(
                        store = store,
                        auth = auth,
                        score = score,
                        isNewRecord = newBest,
                        onAuthExpired = onAuthExpired,
                        onSubmitted = { winVisible = false },
                        onRestart = { reset(); phase = SnakePhase.PLAYING },
                        onLeaderboard = { phase = SnakePhase.BOARD; loadBoard() }
                    )
                })
                SnakePhase.BOARD -> {
                    Box(Modifier.fillMaxSize().background(Br.bg.copy(alpha = 0.92f)).padding(16.dp)) {
                        Column(Modifier.fillMaxSize()) {
                            Text(
                                "🏆 全球排行榜",
                                modifier = Modifier.fillMaxWidth(),
                                color = Br.textMain,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                            Spacer(Modifier.height(10.dp))
                            // weight(1f) gives the list the space left between the title and the
                            // close button, and the list scrolls when it is longer.
                            Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                                if (boardLoading) Text("加载中…", color = Br.muted, fontSize = 13.sp)
                                else if (boardList.isEmpty()) Text("虚位以待，快来当第一！", color = Br.textMain, fontSize = 14.sp)
                                else boardList.forEachIndexed { i, e ->
                                    Row(Modifier.fillMaxWidth().padding(vertical = 5.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                                        Text("${i + 1}. ${e.name}", color = Br.textMain, fontSize = 15.sp)
                                        Text("${e.score}", color = Br.accent, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                                    }
                                }
                            }
                            // Closing always returns to MENU, even when the board was opened from
                            // the game-over panel, so that panel's score is no longer shown.
                            GhostButton("关 闭", modifier = Modifier.align(Alignment.CenterHorizontally), onClick = { phase = SnakePhase.MENU })
                        }
                    }
                }
                SnakePhase.PLAYING -> {}
            }
        }
        Spacer(Modifier.height(12.dp))
        Text(
            "滑动屏幕控制方向 · 点棋盘暂停/继续\n撞墙、咬到自己就结束，吃得越多跑得越快",
            color = Br.faint,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 18.sp
        )
        Spacer(Modifier.height(10.dp))
        GhostButton("← 返回游戏大厅", onClick = onBack)
    }
    // The dialog is composed outside the board column, so it sits over the whole screen.
    // Dismissing and confirming both just clear winVisible, and winShown stays set until reset.
    if (winVisible) {
        AlertDialog(
            onDismissRequest = { winVisible = false },
            confirmButton = { TextButton(onClick = { winVisible = false }) { Text("好的") } },
            title = { Text("🎉 恭喜") },
            text = { Text("得分突破 66！") },
            containerColor = Br.card
        )
    }
}
