/*
 * Int extensions that turn a plain number into Compose dp and sp units.
 */
package cn.com.elrotor.composebase.dimen

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val Int.dpSize: Dp get() = dp

val Int.spSize: TextUnit get() = sp
