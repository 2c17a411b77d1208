/*
 * Wraps Material 3 Text, passing the text, modifier, colour and font size by position and the
 * weight and alignment by name, so every other Text parameter keeps its default.
 */
package cn.com.elrotor.composebase.composables

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

@Composable
fun VocText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null
) {
    // Unspecified colour and font size and null weight and alignment let Text take those values
    // from the current text style.
    Text(text, modifier, color, fontSize, fontWeight = fontWeight, textAlign = textAlign)
}
