/*
 * Compose layouts for a topic page: a header showing the topic's title and share description, and
 * one section per tag listing its news titles as plain text.
 */
package cn.com.elrotor.mobile.xhnnews.zhuanti.composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import cn.com.elrotor.composebase.composables.VocText
import cn.com.elrotor.composebase.dimen.dpSize
import cn.com.elrotor.composebase.dimen.spSize
import cn.com.elrotor.mobile.common.db.tables.Zhuanti

/** The topic's header: its title and description. */
@Composable
fun ZhuanTiHeadComposable(zhuanti: Zhuanti, listState: LazyListState) {
    // Null title and description show as empty text, and the 13 dp padding is applied inside the
    // Column.
    Column(Modifier.padding(13.dpSize)) {
        VocText(zhuanti.title ?: "", color = Color.Black, fontSize = 20.spSize, fontWeight = FontWeight.Bold)
        VocText(zhuanti.share_desc ?: "", color = Color.DarkGray, fontSize = 13.spSize)
    }
}

/** One tag's section: its name, left out when it is the topic's only tag, then its news titles. */
@Composable
fun ZhuanTiBodyComposable(tag: Zhuanti.ZhuantiTag, zhuanti: Zhuanti, single: Boolean) {
    Column(Modifier.padding(13.dpSize)) {
        // When single is true, the section skips its name and shows only its titles.
        if (!single) {
            VocText(tag.TagName, color = Color.Black, fontSize = 16.spSize, fontWeight = FontWeight.Bold)
        }
        // Every title is composed at once and in list order within the Column, and each gets 8 dp
        // of padding above and below.
        tag.newsList.forEach {
            VocText(it.title ?: "", Modifier.padding(vertical = 8.dpSize), color = Color.Black, fontSize = 15.spSize)
        }
    }
}
