/*
 * Shows a topic page built from the first entry of a view model's data list, with one header item
 * followed by one list section per tag. A tab bar slides in once the header scrolls away, and it
 * follows the visible section. onCreate reads the topic id and picture fields from the intent and
 * obtains a view model keyed by that id, which ActionBar, Content and the favourite code all read
 * later. The favourite state lives in favoriteState: refreshFavoriteState fills it when the topic
 * appears, and the share sheet's favourite action toggles it through collectTopic and
 * saveCollection. Depending on ComposeBaseApplication.useRemoteFavorite, favourites go either
 * through the remote news service, which needs a login, or through ShoucangUtil, whose replies
 * arrive as Handler messages. Successful changes are broadcast through RxBusHelper.
 */
package cn.com.elrotor.mobile.xhnnews.zhuanti

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Messenger
import android.text.TextUtils
import android.util.Pair
import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import cn.com.elrotor.composebase.ComposeBaseApplication
import cn.com.elrotor.composebase.autoservice.VocServiceLoader
import cn.com.elrotor.composebase.composables.VocText
import cn.com.elrotor.composebase.dimen.dpSize
import cn.com.elrotor.composebase.dimen.spSize
import cn.com.elrotor.composebase.modifierext.vocClickable
import cn.com.elrotor.composebase.mvvm.model.MvvmNetworkObserver
import cn.com.elrotor.composebase.mvvm.model.ResponseThrowable
import cn.com.elrotor.composebase.mvvm.view.BaseComposeActivity
import cn.com.elrotor.composebase.network.beans.VocBaseResponse
import cn.com.elrotor.composebase.rxbus.RxBus
import cn.com.elrotor.composebase.utils.tablayout.XhnTabLabelLayout
import cn.com.elrotor.mobile.base.widget.MyToast
import cn.com.elrotor.mobile.common.beans.XhnFavBaseBean
import cn.com.elrotor.mobile.common.db.ShoucangUtil
import cn.com.elrotor.mobile.common.db.tables.News_list
import cn.com.elrotor.mobile.common.db.tables.Shoucang
import cn.com.elrotor.mobile.common.db.tables.Zhuanti
import cn.com.elrotor.mobile.common.preferencefile.SharedPreferencesTools
import cn.com.elrotor.mobile.common.services.SPIInstance
import cn.com.elrotor.mobile.common.services.loginutil.ILoginService
import cn.com.elrotor.mobile.common.services.xhnnews.INewsService
import cn.com.elrotor.mobile.common.views.VocAsyncImage
import cn.com.elrotor.mobile.common.x5webview.RxBusHelper
import cn.com.elrotor.mobile.wxhn.statistical.Monitor
import cn.com.elrotor.mobile.xhnnews.R
import cn.com.elrotor.mobile.xhnnews.zhuanti.composable.ZhuanTiBodyComposable
import cn.com.elrotor.mobile.xhnnews.zhuanti.composable.ZhuanTiHeadComposable
import cn.com.elrotor.mobile.xhnnews.zhuanti.model.ZhuantiRmtComposableModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * Intent-derived fields and the view model are mutable properties set in onCreate, so the
 * composables and favourite code depend on onCreate having run first; viewModel!! throws
 * otherwise.
 */
class ZhuantiActivityCompsable : BaseComposeActivity() {
    /**
     * Current favourite flag for this topic. It stays null until refreshFavoriteState sets it, and
     * saveCollection treats null like false, so a tap in that window adds a favourite.
     */
    private val favoriteState = MutableLiveData<Boolean>()

    /**
     * Shows a tappable placeholder while the view model has no data; otherwise lays out the
     * optional tab bar above a lazy list of header and tag sections.
     */
    @Composable
    fun ZhuantiContent(
        content: @Composable () -> Unit
    ) {
        val model = viewModel!!
        // This early return means the remembered state and effects below are only created once
        // data exists; tapping the placeholder asks the view model to refresh.
        if (model.dataList.isNullOrEmpty()) {
            Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                VocAsyncImage(
                    R.mipmap.tips_no_data,
                    mod = Modifier
                        .size(210.dpSize, 210.dpSize)
                        .vocClickable {
                            viewModel!!.refresh()
                        },
                    contentScale = ContentScale.Fit
                )
            }
            return
        }

        val scope = rememberCoroutineScope()
        // Only the first entry of dataList is used, and it is cast to Zhuanti, so any other type
        // at that position throws ClassCastException.
        val zhuanti = model.dataList[0] as Zhuanti
        val listState = rememberLazyListState()
        // Starts false, so the tab bar stays hidden while the header item is on screen.
        var barVisible by remember { mutableStateOf(false) }
        // Holds a tag index, not a list item index; list items are one higher because the header
        // comes first.
        val selectedTabIndex = remember { mutableIntStateOf(0) }
        // Once the topic has loaded, the favourite entry shows the stored state.
        LaunchedEffect(zhuanti) { refreshFavoriteState(zhuanti) }
        Column(
            modifier = Modifier
        ) {
            // The bar expands and fades in, then shrinks and fades out, with the same
            // medium-stiffness spring in both directions, so showing and hiding feel symmetric.
            AnimatedVisibility(
                visible = barVisible,
                enter = expandVertically(
                    animationSpec = spring(
                        stiffness = Spring.StiffnessMedium
                    )
                ) + fadeIn(
                    animationSpec = spring(
                        stiffness = Spring.StiffnessMedium
                    )
                ),
                exit = shrinkVertically(
                    animationSpec = spring(
                        stiffness = Spring.StiffnessMedium
                    )
                )
                        + fadeOut(
                    animationSpec = spring(
                        stiffness = Spring.StiffnessMedium
                    )
                )

            ) {
                Column(
                    modifier = Modifier
                ) {

                    Spacer(
                        Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(Color.Transparent)
                    )
                    // Zero edge padding keeps the first tab flush with the left edge, and the
                    // empty divider leaves the grey spacer below as the only separator.
                    ScrollableTabRow(
                        selectedTabIndex = selectedTabIndex.value,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(35.dpSize),
                        containerColor = Color.Transparent,
                        contentColor = Color.Black,
                        edgePadding = 0.dp,
                        indicator = { tabPositions ->
                            Box(
                                modifier = with(TabRowDefaults) {
                                    // Indexes tabPositions with the selected tag index. The scroll
                                    // effect keeps that index below tagList.size, and with an
                                    // empty tag list the bar never becomes visible, so this lookup
                                    // is not composed then.
                                    Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex.value])
                                }
                                    .background(Color.Transparent),
                                contentAlignment = Alignment.BottomCenter
                            ) {
                                // A small 6 by 6 icon drawn at the bottom centre of the indicator
                                // box marks the selected tab instead of a line.
                                VocAsyncImage(
                                    R.mipmap.icon_title,
                                    mod = Modifier.width(6.dpSize).height(6.dpSize),
                                    contentScale = ContentScale.FillBounds
                                )
                            }
                        },
                        divider = {

                        }
                    ) {
                        zhuanti.tagList.forEachIndexed { index, zhuantiTag ->
                            XhnTabLabelLayout(
                                selected = selectedTabIndex.value == index,
                                onClick = {
                                    selectedTabIndex.intValue = index
                                    // The header occupies the first list item, so each tag section sits one further down
                                    scope.launch {
                                        listState.animateScrollToItem(index + 1)
                                    }
                                },
                                modifier = Modifier.height(30.dpSize).padding(horizontal = 5.dp),
                            ) {
                                val tabTextColor =
                                    if (selectedTabIndex.value == index) Color.Black else Color.DarkGray

                                VocText(
                                    text = zhuantiTag.TagName,
                                    color = tabTextColor,
                                    fontSize = 13.spSize
                                )
                            }

                        }
                    }
                    // A light grey rule marks the lower edge of the bar, against the transparent
                    // one-pixel spacer above.
                    Spacer(
                        Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(Color.LightGray)
                    )
                }
            }

            LazyColumn(
                state = listState,
                modifier = Modifier.background(Color.White),
            ) {

                item {
                    // Item 0 is always the header, which the tab offsets and the scroll effect
                    // both assume.
                    ZhuanTiHeadComposable(zhuanti, listState)
                }
                // A single tag becomes one item rendered with true; otherwise each tag gets its
                // own item rendered with false. Either way the list holds 1 + tagList.size items,
                // which is what keeps firstVisibleIndex - 1 a valid tab index.
                if (zhuanti.tagList.size == 1) {
                    item {
                        val zhuantiTag = zhuanti.tagList[0]
                        ZhuanTiBodyComposable(zhuantiTag, zhuanti, true)
                    }
                } else {
                    zhuanti.tagList.forEach { zhuantiTag ->
                        item {
                            ZhuanTiBodyComposable(zhuantiTag, zhuanti, false)
                        }
                    }
                }
            }
        }

        // Keyed on firstVisibleItemIndex, so this block reruns only when that value changes; it
        // reads firstVisibleItemIndex once per run rather than collecting scroll events.
        LaunchedEffect(key1 = listState.firstVisibleItemIndex) {
            // Show the tab bar once the header has scrolled away and follow the visible section
            val firstVisibleIndex = listState.firstVisibleItemIndex
            // Example with three tags (four list items): first visible index 0 hides the bar and
            // leaves the selection untouched; index 2 shows the bar and selects tab 1, the second
            // tag.
            barVisible = firstVisibleIndex > 0
            if (firstVisibleIndex > 0) {
                selectedTabIndex.intValue = firstVisibleIndex - 1
            }
        }
    }

    /**
     * Reached from the share sheet's favourite action. An empty topicId stops here with a toast
     * before any storage call. Otherwise it toggles through saveCollection and then logs two
     * analytics events with the topic id; those events are logged when saveCollection returns,
     * even if it only redirected to login or the request later fails.
     */
    private fun collectTopic(zhuanti: Zhuanti) {
        if (TextUtils.isEmpty(topicId)) {
            MyToast.show(this, "无内容收藏")
            return
        }

        val token: String = SharedPreferencesTools.getUserInfo("oauth_token")
        saveCollection(token, zhuanti)
        Monitor.getInstance().onEvent("Categorylist_collect")
        Monitor.getInstance().onEventWithParams("zhuanti_fav", Monitor.buildParams(Pair("topic_id", topicId)))
    }

    /**
     * Chooses by the current flag: true removes, false or null adds. With remote favourites, a
     * user who is not logged in gets a toast and the login screen, and nothing else happens.
     * Otherwise the request goes to the news service, and only its success callback changes
     * favoriteState. With local favourites, ShoucangUtil does the work and replies to a Messenger
     * wrapping a handler, whose handleMessage updates the flag.
     */
    private fun saveCollection(oauth_token: String, zhuanti: Zhuanti) {
        if (favoriteState.value == true) {  //取消收藏
            if (ComposeBaseApplication.useRemoteFavorite) {
                if (!SharedPreferencesTools.isLogin()) {
                    MyToast.show("您还未登录,请先登录")
                    loginService.toLogin(this)
                    return
                }
                newsService.cancelFavorite(
                    topicId,
                    zhuanti.url,
                    zhuanti.title,
                    object : MvvmNetworkObserver<VocBaseResponse>() {
                        // On success the flag becomes false and other listeners are told through
                        // RxBus; on failure the flag stays as it was and only the error message is
                        // shown.
                        override fun onSuccess(value: VocBaseResponse, isFromCache: Boolean) {
                            favoriteState.postValue(false)
                            RxBusHelper.notifyFavoriteChanged(RxBus.getInstance())
                            MyToast.show(value.message)
                        }

                        override fun onFailure(e: ResponseThrowable?) {
                            MyToast.show(e!!.message)
                        }
                    })
                return
            }
            // The handler behind this Messenger holds the activity weakly, so a reply that arrives
            // after the activity is gone is dropped.
            ShoucangUtil.delShoucang(
                this,
                oauth_token,
                topicId,
                "",
                "1",
                Messenger(DelShoucangHandler(this))
            )
        } else {
            if (ComposeBaseApplication.useRemoteFavorite) {
                if (!SharedPreferencesTools.isLogin()) {
                    MyToast.show("您还未登录,请先登录")
                    loginService.toLogin(this)
                    return
                }
                newsService.addFavorite(
                    zhuanti.id,
                    zhuanti.url,
                    zhuanti.title,
                    object : MvvmNetworkObserver<VocBaseResponse>() {
                        // Same pattern as the cancel branch: only a successful reply sets the flag
                        // true and broadcasts the change.
                        override fun onSuccess(value: VocBaseResponse, isFromCache: Boolean) {
                            favoriteState.setValue(true)
                            RxBusHelper.notifyFavoriteChanged(RxBus.getInstance())
                            MyToast.show(value.message)
                        }

                        override fun onFailure(e: ResponseThrowable?) {
                            MyToast.show(e!!.message)
                        }
                    })
                return
            }
            //添加收藏
            val shoucang = Shoucang()
            shoucang.newsID = zhuanti.id
            shoucang.flag = 0
            shoucang.IsAtlas = 2
            shoucang.IsPic = if (TextUtils.isEmpty(zhuanti.picurl)) 0 else 1
            shoucang.pic = zhuanti.picurl
            shoucang.PublishTime = 0L
            shoucang.title = zhuanti.title
            shoucang.Url = zhuanti.url
            shoucang.IsBigPic = isBigPic
            shoucang.BigPic = bigPic
            shoucang.ClassCn = intent.getStringExtra("classCn")
            shoucang.PublishTime = intent.getLongExtra("publishTime", 0)
            shoucang.itemType =
                News_list.getFavItemType(2, isBigPic, if (TextUtils.isEmpty(picUrl)) 0 else 1)
            ShoucangUtil.addShoucang(
                this,
                SharedPreferencesTools.getUserInfo("oauth_token"),
                shoucang,
                Messenger(AddShoucangHandler(this))
            )
        }
    }

    /**
     * Remote mode resets the flag to false and then asks the server; only stateCode 1 with
     * data.favorite equal to 1 sets it true, so any other reply leaves false. A failure shows its
     * message only when it is non-empty. Local mode counts the stored records for this topic and
     * treats exactly one as favourited, so zero or duplicate records both read as not favourited.
     */
    private fun refreshFavoriteState(zhuanti: Zhuanti) {
        if (ComposeBaseApplication.useRemoteFavorite) {
            favoriteState.postValue(false)
            newsService.checkFavorite(
                topicId,
                zhuanti.url,
                zhuanti.title,
                object : MvvmNetworkObserver<VocBaseResponse>() {
                    override fun onSuccess(value: VocBaseResponse, isFromCache: Boolean) {
                        if (value.stateCode == 1) {
                            // Assumes the response object is an XhnFavBaseBean whenever stateCode
                            // is 1; any other type throws ClassCastException.
                            val bean = (value as XhnFavBaseBean)
                            if (bean.data?.favorite == 1)
                                favoriteState.postValue(true)
                        }
                    }

                    override fun onFailure(e: ResponseThrowable?) {
                        e?.let {
                            if (!TextUtils.isEmpty(e.message)) {
                                MyToast.show(e.message)
                            }
                        }
                    }
                }
            )
            return
        }

        val recordCount = ShoucangUtil.getShoucangCount(this, topicId, "", "1", "")
        favoriteState.setValue(recordCount == 1)
    }


    /**
     * Receives ShoucangUtil's reply to an add. arg1 of 1 sets the flag true, shows the text in obj
     * and broadcasts the change; -1 and -99 only show the text; any other value is ignored. In
     * both shown cases obj must be a String. The no-argument Handler constructor binds to the
     * looper of the thread that creates it, here the one calling saveCollection.
     */
    class AddShoucangHandler(activity: ZhuantiActivityCompsable) : Handler() {
        /**
         * A weak reference lets the activity be collected while a storage request is still
         * pending; every use below re-reads it after the null check.
         */
        var activityRef: WeakReference<ZhuantiActivityCompsable> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (activityRef.get() == null) return
            when (msg.arg1) {
                -1, -99 -> MyToast.show(activityRef.get(), msg.obj as String)
                1 -> {
                    activityRef.get()!!.favoriteState.setValue(true)
                    MyToast.show(activityRef.get(), msg.obj as String)
                    RxBusHelper.notifyFavoriteChanged(RxBus.getInstance())
                }
            }
        }

    }

    /**
     * Mirror of AddShoucangHandler for removal: code 1 clears the flag, shows the message and
     * broadcasts, -1 and -99 only show the message, and other codes are ignored.
     */
    class DelShoucangHandler(activity: ZhuantiActivityCompsable) : Handler() {
        var activityRef: WeakReference<ZhuantiActivityCompsable> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (activityRef.get() == null) return
            when (msg.arg1) {
                -1, -99 -> MyToast.show(activityRef.get(), msg.obj as String)
                1 -> {
                    activityRef.get()!!.favoriteState.setValue(false)
                    MyToast.show(activityRef.get(), msg.obj as String)
                    RxBusHelper.notifyFavoriteChanged(RxBus.getInstance())
                }
            }
        }

    }

    /**
     * Filled from the "id" extra in onCreate and also used in the view model key. It stays empty
     * when the extra is absent, and collectTopic then refuses to act.
     */
    private var topicId: String = ""
    /**
     * Filled from the "pic" extra; used only to derive the item type of a locally stored
     * favourite.
     */
    private var picUrl: String = ""
    private var title: String = ""
    /**
     * Null until onCreate assigns it; ActionBar, ZhuantiContent and Content dereference it with
     * !!.
     */
    private var viewModel: ZhuantiRmtComposableModel? = null
    /**
     * Both services are loaded when the activity object is constructed, before onCreate.
     */
    private val newsService = VocServiceLoader.load(INewsService::class.java)
    private val loginService = VocServiceLoader.load(ILoginService::class.java)

    @JvmField
    var contentView: View? = null

    /**
     * Read from the "IsBigPic" extra, default 0, and copied together with bigPic into locally
     * stored favourites.
     */
    var isBigPic = 0
    private var bigPic: String = ""

    /**
     * 分享内容
     */
    fun shareZhuanti(zhuanti: Zhuanti, context: Context) {
        SPIInstance.shareService.share(
            context, zhuanti.url,
            zhuanti.title, zhuanti.share_desc, zhuanti.share_img,
            null, null, null, null, null,
            null, 0, topicId, null,
            {
                collectTopic(zhuanti)
            }, {
                favoriteState
            }
        )

        Monitor.getInstance().onEvent("Categorylist_share")
    }

    /**
     * Reads the extras, then builds the view model. The bundle passed as default arguments seeds
     * the model's SavedStateHandle with the topic id. The key that includes topicId keeps models
     * for different topics apart in the same ViewModelStore.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        topicId = intent.getStringExtra("id") ?: ""

        picUrl = intent.getStringExtra("pic") ?: ""

        isBigPic = intent.getIntExtra("IsBigPic", 0)

        if (intent.extras!!.containsKey("from")) {
            intent.getStringExtra("from")
        }

        bigPic = intent.getStringExtra("BigPic") ?: ""

        val savedState = Bundle()
        savedState.putString("id", topicId)

        viewModel = ViewModelProvider(
            this,
            SavedStateViewModelFactory(ComposeBaseApplication.application, this, savedState)
        )

            .get(
                "ZhuantiActivityCompsable_" + topicId,
                ZhuantiRmtComposableModel::class.java
            )
    }

    override fun getPageName(): String {
        return ""
    }

    /**
     * Draws nothing until data exists. The back icon finishes the activity, and the more icon
     * opens the share sheet, which also carries the favourite toggle.
     */
    @Composable
    override fun ActionBar() {
        val model = viewModel!!
        if (model.dataList.isNullOrEmpty()) {
            return
        }
        val zhuanti = model.dataList[0] as Zhuanti
        Box(
            modifier = Modifier
                .height(41.dpSize)
                .padding(start = 13.dpSize, end = 13.dpSize),
            contentAlignment = Alignment.Center
        ) {

            Row(
                Modifier.height(41.dpSize).fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {

                Image(
                    painter = painterResource(id = R.mipmap.icon_back),
                    contentDescription = "back_btn",
                    modifier = Modifier
                        .height(23.dpSize)
                        .width(23.dpSize)
                        .align(Alignment.CenterVertically)
                        .clickable {
                            this@ZhuantiActivityCompsable.finish()
                        },
                    contentScale = ContentScale.Inside
                )
                Spacer(Modifier.weight(1.0f))

                Image(
                    painter = painterResource(id = R.mipmap.icon_more),
                    contentDescription = "back_btn",
                    modifier = Modifier
                        .height(23.dpSize)
                        .width(23.dpSize)
                        .align(Alignment.CenterVertically)
                        .clickable {
                            shareZhuanti(zhuanti, this@ZhuantiActivityCompsable)
                        },
                    contentScale = ContentScale.Inside
                )
            }

            VocText(
                "",
                modifier = Modifier,
                color = Color.Black,
                fontSize = 15.spSize,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }

    }

    /**
     * rememberCoroutineScope returns the same scope on every recomposition, so reassigning it here
     * keeps one scope, which is cancelled when Content leaves the composition.
     */
    @Composable
    override fun Content() {
        val model = viewModel!!
        model.scope = rememberCoroutineScope()
        ZhuantiContent {}
    }
}
