/*
 * Renders one row of a lazy list of feedback messages by reading the entry at the given index from
 * an untyped list and showing its name and time side by side above its text.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.velsarex.bookrocket.data.ChatMsg

/** One feedback message: author and time on a row, the text below. */
@Composable
internal fun LazyItemScope.FeedbackMessageItem(
    items: List<Any?>,
    index: Int,
) {
    // The list is untyped, so the entry is cast: a non-ChatMsg entry throws ClassCastException,
    // and an out-of-range index throws IndexOutOfBoundsException.
    val m = items[index] as ChatMsg
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(m.name, color = Br.accent, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.width(6.dp))
            Text(m.time, color = Br.faint, fontSize = 11.sp)
        }
        Text(m.text, color = Br.textMain, fontSize = 13.sp, lineHeight = 19.sp)
    }
}
