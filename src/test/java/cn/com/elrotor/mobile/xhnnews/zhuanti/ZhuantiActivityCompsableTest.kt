/*
 * Drives ZhuantiActivityCompsable under Robolectric through its Compose semantics, against a
 * StubServer that serves topic JSON written into a temporary folder. Each test opens the screen
 * with open(), which launches it and waits for the topic title. Most tests then reach the share
 * dialog through collectEntry() and toggle the favourite through collect(). start() must run
 * before any launch: it makes RxJava's IO work run inline, starts the server, points
 * ComposeBaseApplication.serverUrl at it, and writes topic 42 with five tags of six items each.
 * stop() resets the global settings that start() and the remote-favourite test change.
 */
package cn.com.elrotor.mobile.xhnnews.zhuanti

import android.app.AlertDialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ActivityScenario
import cn.com.elrotor.composebase.ComposeBaseApplication
import cn.com.elrotor.composebase.rxbus.RxBus
import cn.com.elrotor.mobile.common.db.ShoucangUtil
import cn.com.elrotor.mobile.common.db.tables.Shoucang
import cn.com.elrotor.mobile.common.preferencefile.SharedPreferencesTools
import cn.com.elrotor.mobile.common.x5webview.RxBusHelper
import cn.com.elrotor.stub.StubServer
import com.google.gson.Gson
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ZhuantiActivityCompsableTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var stub: StubServer
    private val events = mutableListOf<Any>()
    /**
     * JUnit builds a new instance for each test, so this subscription starts before start() and
     * records every RxBus event of that test alone; stop() disposes it.
     */
    private val subscription = RxBus.getInstance().toObservable().subscribe { events.add(it) }

    @Before
    fun start() {
        // Trampoline makes work scheduled on Schedulers.io() run at once on the calling thread, so
        // loads finish without waiting on another thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        stub = StubServer(folder.root)
        // start() answers the stub's base URL, so requests built from serverUrl reach the stub.
        ComposeBaseApplication.serverUrl = stub.start()
        topic("42", "要闻", "民生", "文化", "体育", "科技")
    }

    @After
    fun stop() {
        subscription.dispose()
        RxJavaPlugins.reset()
        ComposeBaseApplication.serverUrl = null
        ComposeBaseApplication.useRemoteFavorite = false
        stub.server.shutdown()
    }

    /**
     * Writes <id>.json, which the stub serves for v5/topic?id=<id>; each tag gets items "<tag>
     * 新闻1" to "<tag> 新闻6", so topic("7", "独家") yields one section ending in "独家 新闻6".
     */
    private fun topic(id: String, vararg tags: String) = File(folder.root, "$id.json").writeText(
        Gson().toJson(
            mapOf(
                "id" to id, "title" to "专题$id", "url" to "https://news.example/$id", "share_desc" to "导语$id",
                "tagList" to tags.map { tag -> mapOf("TagName" to tag, "newsList" to (1..6).map { mapOf("title" to "$tag 新闻$it") }) }
            )
        )
    )

    private fun open(id: String): ActivityScenario<ZhuantiActivityCompsable> {
        val intent = Intent(app, ZhuantiActivityCompsable::class.java)
            .putExtra("id", id).putExtra("pic", "").putExtra("IsBigPic", 0).putExtra("BigPic", "")
        // Launching returns before the topic loads; waiting for the title "专题<id>" makes later
        // assertions see the loaded screen, and waitUntil fails the test after 5000 ms.
        return ActivityScenario.launch<ZhuantiActivityCompsable>(intent).also { waitFor("专题$id") }
    }

    private fun waitFor(text: String) = rule.waitUntil(5000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** Opens the share panel with "more" and answers its collect entry. */
    private fun collectEntry() = rule.onAllNodesWithContentDescription("back_btn")[1].performClick().let {
        // Index 0 is the back button, as the first test shows, so index 1 is the more button;
        // waiting for idle lets the dialog appear before it is fetched.
        rule.waitForIdle()
        // The neutral button is the collect entry, and its text follows the favourite state, so
        // callers both click it and read it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL)
    }

    private fun collect(): String = collectEntry().let {
        it.performClick()
        rule.waitForIdle()
        // Read after the click has settled, the text shows the state reached: "取消收藏" once
        // favourited, "收藏" when not or when the click was refused.
        it.text.toString()
    }

    /**
     * Counts locally stored favourites for the id with the other arguments fixed; these tests
     * expect only 0 or 1.
     */
    private fun stored(id: String) = ShoucangUtil.getShoucangCount(app, id, "", "1", "")

    @Test
    fun opensWithHeaderAndSectionsAndBackFinishes() {
        val scenario = open("42")
        rule.onAllNodesWithContentDescription("back_btn").assertCountEquals(2)
        rule.onNodeWithText("要闻").assertExists()
        rule.onNodeWithText("要闻 新闻1").assertExists()
        scenario.close()

        topic("7", "独家")
        open("7").onActivity { activity ->
            rule.onNodeWithText("独家").assertDoesNotExist()
            rule.onNodeWithText("独家 新闻6").assertExists()
            rule.onAllNodesWithContentDescription("back_btn")[0].performClick()
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun withoutATopicThePlaceholderRefreshesOnTap() {
        ActivityScenario.launch<ZhuantiActivityCompsable>(Intent(app, ZhuantiActivityCompsable::class.java).putExtra("id", "9"))
        // No 9.json exists yet, so the stub answers 404; waiting for a log line under tag Logcat
        // makes the file appear only after that first load.
        rule.waitUntil(5000) { ShadowLog.getLogsForTag("Logcat").isNotEmpty() }
        topic("9", "独家")
        // onNode fails unless exactly one node matches, so the placeholder must be the only
        // clickable node; tapping it loads the topic again.
        rule.onNode(hasClickAction()).performClick()
        waitFor("专题9")
    }

    @Test
    fun scrollingShowsTabsThatFollowTheListAndScrollIt() {
        open("42")
        rule.onAllNodes(isSelectable()).assertCountEquals(0)
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(2)
        // Tabs are hidden at the top of the list; after scrolling to index 2 there is one tab per
        // tag, five in all, with 民生 selected.
        rule.onAllNodes(isSelectable()).assertCountEquals(5)
        rule.onNode(hasText("民生") and isSelectable()).assertIsSelected()
        // Tapping a tab scrolls the list to that section and moves the selection to it.
        rule.onNode(hasText("文化") and isSelectable()).performClick()
        rule.waitForIdle()
        rule.onNode(hasText("文化 新闻1")).assertExists()
        rule.onNode(hasText("文化") and isSelectable()).assertIsSelected()
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        rule.onAllNodes(isSelectable()).assertCountEquals(0)
    }

    @Test
    fun moreOpensTheSharePanelAndItsShareEntryHandsOnTheLink() {
        open("42")
        collectEntry()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("专题42", shadowOf(dialog).title)
        assertEquals("导语42", shadowOf(dialog).message)
        // Opening the panel records Categorylist_share, which Monitor writes to the log under tag
        // Monitor.
        assertTrue(ShadowLog.getLogsForTag("Monitor").any { it.msg == "Categorylist_share" })
        // The positive button is the share entry: it starts a chooser wrapping an ACTION_SEND with
        // the topic url as text and its title as subject.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        rule.waitForIdle()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://news.example/42", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("专题42", send.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun localFavouriteIsSavedShownAndDeleted() {
        open("42").close()
        val scenario = open("42")
        assertEquals("取消收藏", collect())
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, stored("42"))
        // Saving posts exactly one event, FAVORITE_CHANGED.
        assertEquals(listOf<Any>(RxBusHelper.FAVORITE_CHANGED), events)
        scenario.close()

        val reopened = open("42")
        // On reopening, the collect entry shows the stored state before any click.
        assertEquals("取消收藏", collectEntry().text.toString())
        assertEquals("收藏", collect())
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast())
        assertEquals(0, stored("42"))
        reopened.close()

        // An empty id still loads, since the stub serves ".json", but collecting shows 无内容收藏 and
        // stores nothing.
        topic("", "独家")
        open("")
        collect()
        assertEquals("无内容收藏", ShadowToast.getTextOfLatestToast())
        assertEquals(0, stored(""))
    }

    @Test
    fun remoteFavouriteNeedsALoginAndFollowsTheServer() {
        ComposeBaseApplication.useRemoteFavorite = true
        val scenario = open("42")
        // Counts the requests made so far, opening included; an unchanged count after the refused
        // collect shows that nothing was sent without a token.
        val sent = stub.server.requestCount
        assertEquals("收藏", collect())
        assertEquals("您还未登录,请先登录", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowLog.getLogsForTag("LoginService").any { it.msg == "toLogin" })
        assertEquals(sent, stub.server.requestCount)

        // Once an oauth_token is saved, collecting goes to the stub, which keeps favourites per
        // token in memory.
        SharedPreferencesTools.setUserInfo("oauth_token", "token-1")
        assertEquals("取消收藏", collect())
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        scenario.close()

        open("42")
        // The reopened screen shows the server's state; after cancelling, the local store also
        // holds nothing for 42.
        assertEquals("取消收藏", collectEntry().text.toString())
        assertEquals("收藏", collect())
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast())
        assertEquals(0, stored("42"))
    }

    @Test
    fun shoucangUtilAnswersEachAddAndDelete() {
        val answers = mutableListOf<Pair<Int, Any?>>()
        // Each answer is a Message on the main looper, with arg1 set to 1 for success or -1 for a
        // refusal and the text in obj; returning true marks it handled.
        val messenger = Messenger(Handler(Looper.getMainLooper()) { answers.add(it.arg1 to it.obj); true })
        val shoucang = Shoucang().apply { newsID = "5" }
        ShoucangUtil.addShoucang(app, "token-1", shoucang, messenger)
        ShoucangUtil.addShoucang(app, "token-1", shoucang, messenger)
        // The second add of id 5 is refused, so one row remains.
        assertEquals(1, stored("5"))
        ShoucangUtil.delShoucang(app, "token-1", "5", "", "1", messenger)
        ShoucangUtil.delShoucang(app, "token-1", "5", "", "1", messenger)
        // Answers are posted to the main looper, so it is run until idle first; four calls give
        // four answers in call order.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1 to "收藏成功", -1 to "已收藏", 1 to "取消收藏成功", -1 to "未收藏"), answers)
        assertEquals(0, stored("5"))
    }
}
