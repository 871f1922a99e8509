/*
 * Renders one day card: invoke(index) maps the position through items to a day number, counts that
 * day's entries in byDay, and builds the card's start and board actions. The class only stores
 * references, and each MutableState it receives is passed on unchanged to DayStartAction or
 * DayBoardAction.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import cc.velsarex.bookrocket.data.Question
import cc.velsarex.bookrocket.data.ScoreEntry
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

class ItemContentBlock(
    private val items: List<Int>,
    private val byDay: Map<Int, List<*>>,
    private val scope: CoroutineScope,
    private val allQuestions: MutableState<List<Question>>,
    private val currentDay: MutableState<Int>,
    private val questions: MutableState<List<Question>>,
    private val idx: MutableState<Int>,
    private val streak: MutableState<Int>,
    private val answered: MutableState<Boolean>,
    private val picked: MutableState<Int>,
    private val fillText: MutableState<String>,
    private val feedback: MutableState<String>,
    private val feedbackOk: MutableState<Boolean>,
    private val cleared: MutableState<Boolean>,
    private val view: MutableState<QuizView>,
    private val boardFrom: MutableState<QuizView>,
    private val boardDay: MutableState<Int>,
    private val boardLoading: MutableState<Boolean>,
    private val boardList: MutableState<List<ScoreEntry>>,
) {
    @Composable
    fun invoke(index: Int) {
        val dayNum = items[index]
        val list = byDay[dayNum]
        // A day with no key in byDay counts as 0 entries. For example, day 5 with no entry gives
        // count 0, so openDay is false.
        val count = list?.size ?: 0
        // 第 0 天是起点题库，始终可进；其余天有题才可进
        val openDay = dayNum == 0 || count > 0
        val dateText = if (dayNum == 0) "起点题库" else dateOfDay(dayNum)
        val isToday = dayNum == todayDayN()
        // Keyed on dayNum, so the handler is reused across recompositions and rebuilt only when
        // this index maps to another day.
        val onStart = remember(dayNum) {
            DayStartAction(
                dayNum,
                allQuestions,
                currentDay,
                questions,
                idx,
                streak,
                answered,
                picked,
                fillText,
                feedback,
                feedbackOk,
                cleared,
                view
            )
        }
        // Also keyed on scope because the board action captures it for loadBoard, so a new scope
        // yields a new handler.
        val onBoard = remember(scope, dayNum) {
            DayBoardAction(
                dayNum,
                boardFrom,
                view,
                scope,
                boardDay,
                boardLoading,
                boardList
            )
        }
        DayCard(
            dayNum,
            dateText,
            count,
            openDay,
            isToday,
            onStart,
            onBoard
        )
    }
}
