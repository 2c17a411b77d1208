/*
 * Draws a drawable resource with Compose's Image and the given scaling; painterResource reads the
 * resource while the image is composed.
 */
package cn.com.elrotor.mobile.common.views

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

@Composable
fun VocAsyncImage(@DrawableRes resId: Int, mod: Modifier = Modifier, contentScale: ContentScale = ContentScale.Fit) {
    // A null content description leaves the image out of accessibility announcements.
    Image(painterResource(resId), null, mod, contentScale = contentScale)
}
