package cn.com.elrotor.mobile.xhnnews.zhuanti.model

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import cn.com.elrotor.composebase.ComposeBaseApplication
import cn.com.elrotor.mobile.base.util.Logcat
import cn.com.elrotor.mobile.common.db.tables.Zhuanti
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.http.GET
import retrofit2.http.Query

/** Loads the topic whose id the saved state holds. */
class ZhuantiRmtComposableModel(application: Application, handle: SavedStateHandle) : AndroidViewModel(application) {
    interface ZhuantiApi {
        @GET("v5/topic")
        suspend fun topic(@Query("id") id: String): Zhuanti
    }

    /**
     * Read once; with no id in the saved state the request carries an empty id.
     */
    private val id: String = handle["id"] ?: ""

    /** The loaded topic first; empty until it has loaded. */
    val dataList = mutableStateListOf<Any>()

    /** Loads run in the scope that the screen's content hands in; the first one starts a load. */
    var scope: CoroutineScope? = null
        set(value) {
            // first is true whenever the old scope was null, so setting null and then a scope
            // loads again; swapping one scope for another does not.
            val first = field == null
            field = value
            if (first) refresh()
        }

    fun refresh() {
        // Does nothing while scope is null; a load ends when the scope it was launched in is
        // cancelled.
        scope?.launch {
            try {
                val zhuanti = ComposeBaseApplication.createApi(ZhuantiApi::class.java).topic(id)
                // The answer may arrive on a network thread; the screen's state changes on the main one.
                withContext(Dispatchers.Main) {
                    // Clear before add, so a refresh replaces the topic instead of adding a second
                    // one.
                    dataList.clear()
                    dataList.add(zhuanti)
                }
            } catch (e: Exception) {
                // A failure is only logged; dataList keeps what it held.
                Logcat.I("专题加载失败: ${e.message}")
            }
        }
    }
}
