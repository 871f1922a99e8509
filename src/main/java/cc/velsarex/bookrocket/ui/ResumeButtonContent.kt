/*
 * Renders the paused panel: a bold heading, a gap, and a primary button whose click writes PLAYING
 * back into the shared phase state.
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

@Composable
internal fun ResumeButtonContent(phase: MutableState<SnakePhase>) {
    Text("已暂停", color = Br.textMain, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.size(12.dp))
    // Remembered without keys, so every recomposition hands the button the same lambda, which was
    // built around the first phase state object.
    val resume: () -> Unit = remember {
        { phase.value = SnakePhase.PLAYING }
    }
    PrimaryButton(text = "继 续", onClick = resume)
}
