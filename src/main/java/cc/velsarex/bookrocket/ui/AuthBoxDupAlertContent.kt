/*
 * Provides the content for the duplicate alert's confirm button. The caller passes in the
 * MutableState that controls whether the alert is shown, and clearing it hides the alert.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** AuthBox 重复提示里的按钮：点击后关闭提示。 */
internal val AuthBox_dupAlertContent: @Composable (MutableState<Boolean>) -> Unit = { dupAlert ->
                TextButton(onClick = { dupAlert.value = false }) {
                    // The label is a fixed literal rather than a string resource.
                    Text("继续游戏")
                }
              }
