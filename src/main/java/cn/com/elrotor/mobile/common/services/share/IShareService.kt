package cn.com.elrotor.mobile.common.services.share

import android.content.Context
import androidx.lifecycle.LiveData

/** The share panel; onCollect and favorite let it offer the favourite entry. */
interface IShareService {
    /**
     * favorite returns LiveData, so the panel can follow the favourite state as it changes.
     */
    fun share(
        context: Context, url: String?, title: String?, desc: String?, imageUrl: String?,
        extra1: String?, extra2: String?, extra3: String?, extra4: String?, extra5: String?,
        extra6: String?, type: Int, id: String?, extra7: String?,
        onCollect: () -> Unit, favorite: () -> LiveData<Boolean>
    )
}
