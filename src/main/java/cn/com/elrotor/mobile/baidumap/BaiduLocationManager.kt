package cn.com.elrotor.mobile.baidumap

import cn.com.elrotor.composebase.ComposeBaseApplication
import com.baidu.mapapi.SDKInitializer

object BaiduLocationManager {
    /** Readies the map SDK with the application before a map screen uses it. */
    fun init() {
        // Reads ComposeBaseApplication.application, so call it only after the application's
        // onCreate.
        SDKInitializer.initialize(ComposeBaseApplication.application)
    }
}
