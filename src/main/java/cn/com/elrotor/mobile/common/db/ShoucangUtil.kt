/*
 * Favourites live in a local SQLite table, and each call opens its own helper through withDb.
 * addShoucang first counts the rows that have the news id and inserts only when that count is 0.
 * delShoucang removes every row with the id. Both methods report back by sending a Message through
 * the caller's Messenger rather than by returning a value.
 */
package cn.com.elrotor.mobile.common.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Message
import android.os.Messenger
import cn.com.elrotor.mobile.common.db.tables.Shoucang

/**
 * Local favourites in SQLite, keyed on the news id. Add and delete answer through the Messenger:
 * arg1 1 on success, -1 when there is nothing to do, -99 when the database fails; obj holds the
 * message. url and type are kept for the callers and do not narrow the match.
 */
object ShoucangUtil {
    /**
     * Version 1 creates the table in onCreate; onUpgrade is empty, so raising the version leaves
     * the schema unchanged.
     */
    private class DbHelper(context: Context) : SQLiteOpenHelper(context, "shoucang.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE shoucang (newsID TEXT, oauth_token TEXT, flag INTEGER, IsAtlas INTEGER, " +
                    "IsPic INTEGER, pic TEXT, PublishTime INTEGER, title TEXT, Url TEXT, IsBigPic INTEGER, " +
                    "BigPic TEXT, ClassCn TEXT, itemType INTEGER)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    /**
     * Opens a new helper on the application context for each call, and closes the helper and its
     * database when the block returns or throws.
     */
    private fun <T> withDb(context: Context, block: (SQLiteDatabase) -> T): T =
        DbHelper(context.applicationContext).use { block(it.writableDatabase) }

    /**
     * Message.obtain takes a message from the pool; arg1 carries the code and obj carries the
     * text.
     */
    private fun answer(messenger: Messenger, code: Int, text: String?) {
        messenger.send(Message.obtain().apply { arg1 = code; obj = text })
    }

    /**
     * A null id is queried as an empty string, so it matches rows stored with an empty newsID and
     * never rows whose newsID is NULL.
     */
    fun getShoucangCount(context: Context, newsId: String?, url: String?, type: String?, oauthToken: String?): Int =
        withDb(context) { db ->
            db.rawQuery("SELECT COUNT(*) FROM shoucang WHERE newsID = ?", arrayOf(newsId ?: "")).use {
                // COUNT(*) always yields exactly one row, so moveToFirst succeeds even with no
                // match and getInt then gives 0.
                it.moveToFirst()
                it.getInt(0)
            }
        }

    fun addShoucang(context: Context, oauthToken: String?, shoucang: Shoucang, messenger: Messenger) {
        try {
            // The count runs in its own database session, and the insert below then opens another
            // one.
            if (getShoucangCount(context, shoucang.newsID, shoucang.Url, "", oauthToken) > 0) {
                answer(messenger, -1, "已收藏")
                return
            }
            // Null strings go into their columns as SQL NULL.
            val values = ContentValues().apply {
                put("newsID", shoucang.newsID)
                put("oauth_token", oauthToken)
                put("flag", shoucang.flag)
                put("IsAtlas", shoucang.IsAtlas)
                put("IsPic", shoucang.IsPic)
                put("pic", shoucang.pic)
                put("PublishTime", shoucang.PublishTime)
                put("title", shoucang.title)
                put("Url", shoucang.Url)
                put("IsBigPic", shoucang.IsBigPic)
                put("BigPic", shoucang.BigPic)
                put("ClassCn", shoucang.ClassCn)
                put("itemType", shoucang.itemType)
            }
            // insertOrThrow raises SQLException when the insert fails, and the catch turns that
            // into -99 with the exception's message.
            withDb(context) { it.insertOrThrow("shoucang", null, values) }
            answer(messenger, 1, "收藏成功")
        } catch (e: Exception) {
            answer(messenger, -99, e.message)
        }
    }

    fun delShoucang(context: Context, oauthToken: String?, newsId: String?, url: String?, type: String?, messenger: Messenger) {
        try {
            // delete returns the number of rows it removed, so any count above 0 answers 1;
            // duplicate rows with the same id are all removed.
            if (withDb(context) { it.delete("shoucang", "newsID = ?", arrayOf(newsId ?: "")) } > 0) {
                answer(messenger, 1, "取消收藏成功")
            } else {
                answer(messenger, -1, "未收藏")
            }
        } catch (e: Exception) {
            answer(messenger, -99, e.message)
        }
    }
}
