/*
 * Finds the share service once, on its first use, through VocServiceLoader, and keeps it.
 */
package cn.com.elrotor.mobile.common.services

import cn.com.elrotor.composebase.autoservice.VocServiceLoader
import cn.com.elrotor.mobile.common.services.share.IShareService

object SPIInstance {
    val shareService: IShareService by lazy { VocServiceLoader.load(IShareService::class.java) }
}
