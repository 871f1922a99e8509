/*
 * Holds the app's fixed dark palette as shared colors, which the quiz screens and the shared
 * widgets read. border and inputBg hold the same value.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.ui.graphics.Color

/*
 * 配色：Compose 端用 Color(0xFF...) 硬编码。
 */
object Br {
    val bg = Color(0xFF0B0E17)
    val card = Color(0xFF111524)
    val border = Color(0xFF1F2937)
    val inputBg = Color(0xFF1F2937)
    val textMain = Color(0xFFE8ECF4)
    val muted = Color(0xFF6B7280)
    val faint = Color(0xFF4B5563)
    val accent = Color(0xFF4ADE80)
    val warn = Color(0xFFFBBF24)
    val danger = Color(0xFFF87171)
}
