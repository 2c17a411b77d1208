/*
 * A Modifier shortcut to Compose's clickable that sets only its onClick handler.
 */
package cn.com.elrotor.composebase.modifierext

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

fun Modifier.vocClickable(onClick: () -> Unit): Modifier = clickable(onClick = onClick)
