/*
 * Posts the string FAVORITE_CHANGED on the given RxBus, for subscribers that check for that value.
 */
package cn.com.elrotor.mobile.common.x5webview

import cn.com.elrotor.composebase.rxbus.RxBus

object RxBusHelper {
    const val FAVORITE_CHANGED = "favorite_changed"

    fun notifyFavoriteChanged(rxBus: RxBus) = rxBus.post(FAVORITE_CHANGED)
}
