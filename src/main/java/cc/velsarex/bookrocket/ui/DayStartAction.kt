package cc.velsarex.bookrocket.ui

import androidx.compose.runtime.MutableState

/**
 * Callback bound to day n that passes every quiz state plus n to startDay. As an object,
 * remember(dayNum) can keep one instance per day.
 */
internal class DayStartAction(
    private val n: Int,
    private val allQuestions: MutableState<*>,
    private val currentDay: MutableState<*>,
    private val questions: MutableState<*>,
    private val idx: MutableState<*>,
    private val streak: MutableState<*>,
    private val answered: MutableState<*>,
    private val picked: MutableState<*>,
    private val fillText: MutableState<*>,
    private val feedback: MutableState<*>,
    private val feedbackOk: MutableState<*>,
    private val cleared: MutableState<*>,
    private val view: MutableState<*>,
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
