/*
 * Draws the start menu: a title, a start button and a leaderboard button, all acting on the shared
 * snake state. Start passes the snake, direction, score, speed, win flags and food to snakeReset
 * and then sets PLAYING. The leaderboard button launches snakeLoadBoard on the given scope and
 * then switches the phase to BOARD.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun StartMenuContent(
    scope: CoroutineScope,
    snake: MutableState<List<Cell>>,
    dir: MutableState<Dir>,
    nextDir: MutableState<Dir>,
    score: MutableState<Int>,
    speed: MutableState<Long>,
    winVisible: MutableState<Boolean>,
    winShown: MutableState<Boolean>,
    food: MutableState<Cell>,
    phase: MutableState<SnakePhase>,
    boardLoading: MutableState<Boolean>,
    boardList: MutableState<List<BoardEntry>>,
) {
    Text("🐍", fontSize = 44.sp)
    Text("贪吃蛇", color = Br.textMain, fontSize = 22.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.size(14.dp))
    val startGame: () -> Unit = remember {
        {
            snakeReset(snake, dir, nextDir, score, speed, winVisible, winShown, food)
            // The phase is set only after the reset call, so the PLAYING phase begins with
            // whatever state snakeReset leaves behind.
            phase.value = SnakePhase.PLAYING
        }
    }
    PrimaryButton(text = "开 始", onClick = startGame)
    Spacer(Modifier.size(10.dp))
    val openBoard: () -> Unit = remember(scope) {
        {
            snakeLoadBoard(scope, boardLoading, boardList)
            phase.value = SnakePhase.BOARD
        }
    }
    GhostButton(text = "🏆 排行榜", onClick = openBoard)
}
