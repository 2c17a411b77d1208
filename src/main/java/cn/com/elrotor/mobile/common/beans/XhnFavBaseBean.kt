package cn.com.elrotor.mobile.common.beans

import cn.com.elrotor.composebase.network.beans.VocBaseResponse

/** The answer to a favourite check: data.favorite is 1 for a favourite. */
class XhnFavBaseBean : VocBaseResponse() {
    /**
     * Null when the answer has no data; check it before reading favorite.
     */
    var data: Data? = null

    class Data {
        var favorite: Int = 0
    }
}
