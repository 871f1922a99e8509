package cc.velsarex.bookrocket.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Card frame shared by panels: header with close mark, a warning-coloured rule line between two
 * dividers, then the caller's content. Content runs in ColumnScope, so it can claim leftover
 * height with weight.
 */
@Composable
internal fun PanelShell(title: String, rule: String, onClose: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Clip precedes background so the fill follows the rounded corners; border uses the same 12dp
    // shape to match. Width is 94% of the parent. The panel is drawn over the lobby, not in a
    // dialog: the empty pointerInput keeps taps on it from reaching the lobby beneath, and Back
    // closes it.
    BackHandler(onBack = onClose)
    Column(modifier = Modifier.fillMaxWidth(0.94f).fillMaxHeight().pointerInput(Unit) {}.clip(
        RoundedCornerShape(12.dp)
    ).background(Br.card).border(
        2.dp, Br.border, RoundedCornerShape(12.dp)
    ), content = {
        // Header: title on the left, close button on the right
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            content = {
                Text(text = title, color = Br.textMain, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(text = "×", color = Br.muted, fontSize = 22.sp, modifier = Modifier.clickable { onClose() }.padding(horizontal = 4.dp))
            })
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Br.border))
        Text(text = rule, color = Br.warn, fontSize = 11.sp, modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp))
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Br.border))
        content()
    })
}
