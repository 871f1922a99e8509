/*
 * Builds the game-over screen's callbacks from the shared snake state and passes them, with the
 * final score and new-record flag, to SnakeOverContent. The win callback acts only while winShown
 * is false. Restart calls snakeReset and then sets PLAYING. Opening the board starts
 * snakeLoadBoard on the given scope, then switches to BOARD.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.SecureStore
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun GameOverContent(
    store: SecureStore,
    auth: Auth?,
    onAuthExpired: () -> Unit,
    scope: CoroutineScope,
    score: MutableState<Int>,
    best: MutableState<Int>,
    winShown: MutableState<Boolean>,
    winVisible: MutableState<Boolean>,
    snake: MutableState<List<Cell>>,
    dir: MutableState<Dir>,
    nextDir: MutableState<Dir>,
    speed: MutableState<Long>,
    food: MutableState<Cell>,
    phase: MutableState<SnakePhase>,
    boardLoading: MutableState<Boolean>,
    boardList: MutableState<List<BoardEntry>>,
) {
    val finalScore = score.value
    // 破纪录且得分大于 0
    val newBest = score.value >= best.value && score.value > 0
    // 每局只弹一次上榜庆祝
    val showWin: () -> Unit = remember {
        {
            if (!winShown.value) {
                winShown.value = true
                winVisible.value = true
            }
        }
    }
    val restart: () -> Unit = remember {
        {
            snakeReset(snake, dir, nextDir, score, speed, winVisible, winShown, food)
            phase.value = SnakePhase.PLAYING
        }
    }
    // Keyed on scope, so the lambda is rebuilt when a different coroutine scope is passed in.
    val openBoard: () -> Unit = remember(scope) {
        {
            snakeLoadBoard(scope, boardLoading, boardList)
            phase.value = SnakePhase.BOARD
        }
    }
    SnakeOverContent(store, auth, finalScore, newBest, onAuthExpired, showWin, restart, openBoard)
}
