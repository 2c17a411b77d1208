/*
 * Robolectric tests for the login helpers: token refresh against StubServer, the start-up
 * countdown's timeout log, and the radian-to-degree conversion.
 */
package cn.com.elrotor.loginutil

import android.os.Looper
import cn.com.elrotor.composebase.ComposeBaseApplication
import cn.com.elrotor.loginutil.service.RefreshTokenUtil
import cn.com.elrotor.mobile.common.preferencefile.SharedPreferencesTools
import cn.com.elrotor.stub.StubServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoginHelpersTest {
    @After
    fun reset() {
        // Restores RxJava's default schedulers and the normal base URL, so that later tests are
        // not affected.
        RxJavaPlugins.reset()
        ComposeBaseApplication.serverUrl = null
    }

    @Test
    fun refreshTokenSendsOncePerDayAndOnlyASuccessCounts() {
        // The trampoline scheduler runs IO work on the test thread, so each refreshToken call has
        // finished before the next assertion runs.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val stub = StubServer(File("."))
        // Points every createApi call at the StubServer.
        ComposeBaseApplication.serverUrl = stub.start()

        RefreshTokenUtil.refreshToken() // no token: the server refuses
        assertEquals(0L, SharedPreferencesTools.getRefreshTokenTime())

        SharedPreferencesTools.setUserInfo("oauth_token", "token-1")
        RefreshTokenUtil.refreshToken()
        // A successful refresh stores a non-zero time.
        assertNotEquals(0L, SharedPreferencesTools.getRefreshTokenTime())
        RefreshTokenUtil.refreshToken()
        // The test expects two requests: the refused one and the first one with a token; the third
        // call on the same day sends nothing.
        assertEquals(2, stub.server.requestCount)
        // This drops the refused request, so the next take returns the request sent with the
        // token.
        stub.server.takeRequest()
        val request = stub.server.takeRequest()
        val body = request.body.readUtf8()
        assertEquals("/v5/user/refresh_token", request.path)
        assertTrue(body, body.contains("oauth_token=token-1") && body.contains("appid=xhnnews"))
        stub.server.shutdown()
    }

    @Test
    fun theInitCountdownReportsATimeoutAfterTenSeconds() {
        // Counts the onInitTimeout messages logged under the tag LoginService.
        val timeouts = { ShadowLog.getLogsForTag("LoginService").count { it.msg == "onInitTimeout" } }
        // idleFor moves the main looper's clock forward and runs the tasks that fall due: after 9
        // s there is none, and one more second brings exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertEquals(0, timeouts())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, timeouts())
    }

    @Test
    fun toDegreesTurnsPiInto180() {
        // π radians is 180 degrees, checked to within 1e-12.
        assertEquals(180.0, RefreshTokenUtil.toDegrees(Math.PI), 1e-12)
    }
}
