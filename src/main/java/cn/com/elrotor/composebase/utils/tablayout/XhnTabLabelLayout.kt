/*
 * One tab of a tab row: a Box that holds the caller's label content and reports a tap to onClick.
 */
package cn.com.elrotor.composebase.utils.tablayout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.selection.selectable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

/** One tab of a tab row: its label, selectable by a tap. */
@Composable
fun XhnTabLabelLayout(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // selectable with Role.Tab tells accessibility services that this is a tab and whether it is
    // selected; contentAlignment centres the label in the Box.
    Box(modifier.selectable(selected, onClick = onClick, role = Role.Tab), contentAlignment = Alignment.Center) {
        content()
    }
}
