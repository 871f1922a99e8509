/*
 * Clicking only writes false into the winVisible state passed in; nothing else changes.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// "继续卷"按钮——关掉祝贺浮层。
@Composable
internal fun QuizOverContinueButton(winVisible: MutableState<Boolean>) {
    PrimaryButton("继续卷", onClick = { winVisible.value = false })
}
