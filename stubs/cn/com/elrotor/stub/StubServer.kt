package cn.com.elrotor.stub

import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for the app's server, which can't be had here; see README. On 127.0.0.1 it serves
 * v5/user/refresh_token, v5/topic?id= (the file <id>.json of topicDir) and v5/favorite/add, cancel
 * and check, keeping each oauth_token's favourites in memory.
 */
class StubServer(private val topicDir: File) : Dispatcher() {
    val server = MockWebServer()
    private val favorites = mutableMapOf<String, MutableSet<String>>()

    /** Starts the server and answers its base URL. */
    fun start(): String {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return server.url("/").toString()
    }

    private fun json(body: String, code: Int = 200) = MockResponse().setResponseCode(code).setBody(body)

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val form = request.body.clone().readUtf8().split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val url = request.requestUrl!!
        if (url.encodedPath == "/v5/topic") {
            val file = File(topicDir, "${url.queryParameter("id")}.json")
            return if (file.isFile) json(file.readText()) else json("""{"stateCode":0,"message":"专题不存在"}""", 404)
        }
        val token = form["oauth_token"]
        if (token.isNullOrEmpty()) return json("""{"stateCode":0,"message":"请先登录"}""", 401)
        val ids = favorites.getOrPut(token) { mutableSetOf() }
        val id = form["id"] ?: ""
        return when (url.encodedPath) {
            "/v5/user/refresh_token" -> json("""{"stateCode":1,"message":"刷新成功"}""")
            "/v5/favorite/add" -> json("""{"stateCode":1,"message":"${if (ids.add(id)) "收藏成功" else "已收藏"}"}""")
            "/v5/favorite/cancel" -> json("""{"stateCode":1,"message":"${if (ids.remove(id)) "取消收藏成功" else "未收藏"}"}""")
            "/v5/favorite/check" -> json("""{"stateCode":1,"data":{"favorite":${if (id in ids) 1 else 0}}}""")
            else -> json("""{"stateCode":0,"message":"not found"}""", 404)
        }
    }
}
