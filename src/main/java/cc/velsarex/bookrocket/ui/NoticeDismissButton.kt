/*
 * Dismissal only writes false into the noticeVisible state passed in by the caller.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// "知道了"按钮——关掉提醒浮层。
@Composable
internal fun NoticeDismissButton(noticeVisible: MutableState<Boolean>) {
    PrimaryButton("知道了", onClick = { noticeVisible.value = false })
}
