/*
 * Wraps three Material 3 controls in the app's palette: a filled main button, an outlined
 * secondary button and a one-line text field, each colored from Br. Callbacks, modifier and the
 * enabled flag pass straight through, so the behavior is Material's and only the look changes.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/** 主按钮：强调色底；不可用时灰底。 */
@Composable
fun PrimaryButton(text: String, enabled: Boolean = true, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Text on the accent background uses Br.bg, the page background color.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            containerColor = Br.accent, contentColor = Br.bg,
            disabledContainerColor = Br.border, disabledContentColor = Br.muted,
        ),
    ) { Text(text, fontWeight = FontWeight.Bold) }
}

/** 次按钮：描边、透明底；不可用时变暗。 */
@Composable
fun GhostButton(text: String, enabled: Boolean = true, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The border color is chosen here from enabled: accent when usable, Br.border otherwise.
    // Disabled text turns Br.faint.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        border = BorderStroke(1.dp, if (enabled) Br.accent else Br.border),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = Br.textMain, disabledContentColor = Br.faint),
    ) { Text(text) }
}

/** 单行输入框，hint 为占位提示；isPassword 时隐藏输入。 */
@Composable
fun BrTextField(
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    isPassword: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // singleLine keeps the text to one line. The password transform only masks what is displayed,
    // so onValueChange still receives the real text. The placeholder shows while the value is
    // empty.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        placeholder = { Text(hint, color = Br.muted) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Br.textMain, unfocusedTextColor = Br.textMain,
            focusedContainerColor = Br.inputBg, unfocusedContainerColor = Br.inputBg,
            focusedBorderColor = Br.accent, unfocusedBorderColor = Br.border, cursorColor = Br.accent,
        ),
    )
}
