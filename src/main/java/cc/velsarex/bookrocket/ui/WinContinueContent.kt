/*
 * Shows a primary button that hides the win celebration by setting the shared visibility flag to
 * false.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun WinContinueContent(winVisible: MutableState<Boolean>) {
    val continueWin: () -> Unit = remember {
        { winVisible.value = false }
    }
    PrimaryButton(text = "继续卷", onClick = continueWin)
}
