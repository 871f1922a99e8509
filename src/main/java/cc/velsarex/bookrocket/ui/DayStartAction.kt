/*
 * A no-argument click handler that hands day n and twelve shared quiz states to startDay in one
 * call, so a card can start its day without capturing them itself. The states are held by
 * reference, so whatever startDay writes to them is seen by every composable reading the same
 * MutableState objects.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.runtime.MutableState
import cc.velsarex.bookrocket.data.Question

internal class DayStartAction(
    private val n: Int,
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
) : () -> Unit {
    override fun invoke() {
        startDay(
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
            view,
            n
        )
    }
}
