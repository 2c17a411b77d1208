/*
 * Mutable fields that mirror the shoucang table's columns, except oauth_token, which addShoucang
 * takes separately; numbers default to 0 and strings to null.
 */
package cn.com.elrotor.mobile.common.db.tables

/** One favourite as ShoucangUtil stores it. */
class Shoucang {
    var newsID: String? = null
    var flag = 0
    var IsAtlas = 0
    var IsPic = 0
    var pic: String? = null
    var PublishTime = 0L
    var title: String? = null
    var Url: String? = null
    var IsBigPic = 0
    var BigPic: String? = null
    var ClassCn: String? = null
    var itemType = 0
}
