package cn.com.elrotor.mobile.common.db.tables

/** A topic: its header data and one tag (section) per group of news. */
class Zhuanti {
    var id: String = ""
    var title: String? = null
    var url: String? = null
    var picurl: String? = null
    var share_desc: String? = null
    var share_img: String? = null
    /**
     * Stays empty when the answer has no tag list.
     */
    var tagList: List<ZhuantiTag> = emptyList()

    class ZhuantiTag {
        var TagName: String = ""
        // ZhuanTiBodyComposable shows these titles in list order.
        var newsList: List<News_list> = emptyList()
    }
}
