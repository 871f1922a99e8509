/*
 * Draws the chat entry at a list index as one full-width row, where an exact "user" role aligns
 * right and any other role aligns left.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.material3.Text
import androidx.compose.ui.unit.sp

private class AiMessageItem(private val items: List<AiMsg>) {
@Composable
operator fun invoke(scope: LazyItemScope, index: Int) {
    // An index outside items throws, so the index must come from this same list.
    val msg = items[index]; val u = msg.role == "user"
    Row(Modifier.fillMaxWidth(), horizontalArrangement = if (u) Arrangement.End else Arrangement.Start) {
        Text((if (u) "我 " else "🤖 ") + msg.text, color = Br.textMain, fontSize = 13.sp, lineHeight = 19.sp)
    }
}
}
