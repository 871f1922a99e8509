/*
 * A no-argument click handler that opens the score board for day n: it stores DAYS in boardFrom,
 * switches view to BOARD, then passes scope, the three board states and n to loadBoard.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.runtime.MutableState
import cc.velsarex.bookrocket.data.ScoreEntry
import kotlinx.coroutines.CoroutineScope

internal class DayBoardAction(
    private val n: Int,
    private val boardFrom: MutableState<QuizView>,
    private val view: MutableState<QuizView>,
    private val scope: CoroutineScope,
    private val boardDay: MutableState<Int>,
    private val boardLoading: MutableState<Boolean>,
    private val boardList: MutableState<List<ScoreEntry>>,
) : () -> Unit {
    override fun invoke() {
        boardFrom.value = QuizView.DAYS
        view.value = QuizView.BOARD
        loadBoard(scope, boardDay, boardLoading, boardList, n)
    }
}
