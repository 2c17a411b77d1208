package cn.com.elrotor.mobile.common.db.tables

/** One news item. */
class News_list {
    var id: String? = null
    var title: String? = null

    companion object {
        const val FAV_ITEM_TEXT = 0
        const val FAV_ITEM_PIC = 1
        const val FAV_ITEM_BIG_PIC = 2
        const val FAV_ITEM_ATLAS = 3

        /** The row type of a favourite in the favourites list: atlas (1), big picture, picture or text. */
        fun getFavItemType(isAtlas: Int, isBigPic: Int, isPic: Int): Int = when {
            // Checked in this order: a row flagged both atlas and big picture counts as atlas.
            isAtlas == 1 -> FAV_ITEM_ATLAS
            // Example: (0, 1, 1) gives FAV_ITEM_BIG_PIC, 2.
            isBigPic == 1 -> FAV_ITEM_BIG_PIC
            isPic == 1 -> FAV_ITEM_PIC
            else -> FAV_ITEM_TEXT
        }
    }
}
