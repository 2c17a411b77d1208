package cn.com.elrotor.mobile.common.services.xhnnews

import cn.com.elrotor.composebase.mvvm.model.MvvmNetworkObserver
import cn.com.elrotor.composebase.network.beans.VocBaseResponse

/** The user's favourites on the server; each answer reaches the observer on the main thread. */
interface INewsService {
    /**
     * The observer is typed VocBaseResponse; a check answer must be cast to XhnFavBaseBean to
     * reach data.
     */
    fun addFavorite(id: String?, url: String?, title: String?, observer: MvvmNetworkObserver<VocBaseResponse>)

    fun cancelFavorite(id: String?, url: String?, title: String?, observer: MvvmNetworkObserver<VocBaseResponse>)

    /** Answers an XhnFavBaseBean. */
    fun checkFavorite(id: String?, url: String?, title: String?, observer: MvvmNetworkObserver<VocBaseResponse>)
}
