package cn.com.elrotor.stub

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import cn.com.elrotor.mobile.common.services.share.IShareService

/**
 * Stand-in for the share panel, which can't be had here; see README. A dialog whose collect entry
 * follows the favourite state, and whose share entry opens Android's share chooser.
 */
class ShareServiceStub : IShareService {
    override fun share(
        context: Context, url: String?, title: String?, desc: String?, imageUrl: String?,
        extra1: String?, extra2: String?, extra3: String?, extra4: String?, extra5: String?,
        extra6: String?, type: Int, id: String?, extra7: String?,
        onCollect: () -> Unit, favorite: () -> LiveData<Boolean>
    ) {
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(desc)
            .setNeutralButton("收藏", null)
            .setPositiveButton("分享") { _, _ ->
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, url)
                context.startActivity(Intent.createChooser(send, title))
            }
            .show()
        val collect = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
        collect.setOnClickListener { onCollect() }
        favorite().observe(context as LifecycleOwner) { collect.text = if (it == true) "取消收藏" else "收藏" }
    }
}
