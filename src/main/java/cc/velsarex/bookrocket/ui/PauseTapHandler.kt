/*
 * Toggles the shared game phase between PLAYING and PAUSED on each tap inside the pointer-input
 * area.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/** 点击切换暂停/继续（仅进行中 ↔ 暂停）。 */
suspend fun PointerInputScope.pauseOnTap(
    phase: MutableState<SnakePhase>,
) {
    detectTapGestures(onTap = {
        when (phase.value) {
            SnakePhase.PLAYING -> phase.value = SnakePhase.PAUSED
            SnakePhase.PAUSED -> phase.value = SnakePhase.PLAYING
            // Taps during the menu, game-over or board phases are ignored, so a tap never starts
            // or ends a game.
            SnakePhase.MENU, SnakePhase.OVER, SnakePhase.BOARD -> Unit
        }
    })
}
