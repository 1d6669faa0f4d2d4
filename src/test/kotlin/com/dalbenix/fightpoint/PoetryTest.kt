/*
 * Robolectric tests for the poem feed in PoetryFragment and for PoetryServer, which serves paged
 * poems over HTTP. The UI tests open MainActivity against the server on its default port and wait
 * until the adapter holds titles. They then check paging, the translation card and the release
 * button, which depends on login. The last test posts raw forms to the server to check its paging
 * and its reply when the key is absent.
 */
package com.dalbenix.fightpoint

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalbenix.base.widget.CSuperEditText
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.source.common.activity.LoginActivity
import com.dalbenix.fightpoint.source.common.activity.MainActivity
import com.dalbenix.fightpoint.source.common.activity.ReleaseActivity
import com.dalbenix.fightpoint.source.common.adapter.HomePoetryAdapter
import com.dalbenix.fightpoint.source.common.fragment.PoetryFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.poetry.PoetryServer
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PoetryTest {

    /**
     * The server is stopped in finally, so a failing assertion cannot leave the port taken for the
     * next test; the server test passes 0 and reads the real port back with getPort().
     */
    private fun <T> withServer(port: Int, body: (PoetryServer) -> T): T {
        val server = PoetryServer.start(port)
        try {
            return body(server)
        } finally {
            server.stop()
        }
    }

    /** MainActivity with its first tab's poems loaded; returns the fragment's root view. */
    private fun poetryScreen(): View {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Takes the first fragment that is a PoetryFragment; first throws if MainActivity has
        // added none.
        val root = main.supportFragmentManager.fragments.first { it is PoetryFragment }.requireView()
        waitUntil { titles(root).isNotEmpty() }
        return root
    }

    private fun titles(root: View) =
        (root.findViewById<RecyclerView>(R.id.common_recyclerView).adapter as HomePoetryAdapter).data.map { it.title }

    /**
     * Reads starts from the application shadow, so activities started from list item views are
     * seen as well.
     */
    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun poemPagesDropLongTitlesRefreshReplacesLoadMoreAppends() = withServer(PoetryServer.DEFAULT_PORT) {
        CommonInfo.user = null
        val root = poetryScreen()
        val page1 = titles(root)
        // page 1 holds 10 poems; the 10-char title goes, the 9-char one stays
        assertEquals(9, page1.size)
        assertFalse("黄鹤楼送孟浩然之广陵" in page1)
        assertTrue("九月九日忆山东兄弟" in page1)
        val refresh = root.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Loading more appends page 2: 9 kept titles become 18, page 1 stays in front, and the
        // 12-character title is dropped like the 10-character one.
        refresh.autoLoadMore()
        waitUntil { titles(root).size > 9 }
        assertEquals(18, titles(root).size)
        assertEquals(page1, titles(root).take(9))
        assertFalse("闻王昌龄左迁龙标遥有此寄" in titles(root))
        idle(1000)
        // Refresh replaces the list with page 1 again instead of adding to it, so it goes from 18
        // titles back to the same 9.
        refresh.autoRefresh()
        waitUntil { titles(root).size < 18 }
        assertEquals(page1, titles(root))
    }

    @Test
    fun translationCardAndReleaseNeedingLogin() = withServer(PoetryServer.DEFAULT_PORT) {
        CommonInfo.user = null
        val root = poetryScreen()
        idle(100)
        // Holder of the first list item; the translation card lives in the fragment root, outside
        // the list, and starts hidden.
        val item = root.findViewById<RecyclerView>(R.id.common_recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        val card = root.findViewById<View>(R.id.list_poetry_card_yw)
        assertEquals(View.GONE, card.visibility)
        // The item's translation button shows the card with the first poem's translation, and the
        // close button hides it again.
        item.findViewById<View>(R.id.item_poetry_yiwen_info).performClick()
        assertEquals(View.VISIBLE, card.visibility)
        assertTrue(root.findViewById<TextView>(R.id.list_poetry_yw).text.startsWith("明亮的月光洒在床前"))
        root.findViewById<View>(R.id.list_poetry_card_yw_close).performClick()
        assertEquals(View.GONE, card.visibility)

        // While logged out, release opens LoginActivity; once newUser("poet") has run, the same
        // tap opens ReleaseActivity with the first poem's title and author.
        item.findViewById<View>(R.id.item_poetry_release).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        newUser("poet")
        item.findViewById<View>(R.id.item_poetry_release).performClick()
        val intent = nextStarted()
        assertEquals(ReleaseActivity::class.java.name, intent.component!!.className)
        val release = Robolectric.buildActivity(ReleaseActivity::class.java, intent).setup().get()
        assertEquals("静夜思", release.findViewById<CSuperEditText>(R.id.release_poetry_title).textValue)
        assertEquals("李白", release.findViewById<CSuperEditText>(R.id.release_poetry_author).textValue)
    }

    /**
     * Sends form as a raw POST body to PoetryServer.PATH and parses the reply as a JSON object.
     */
    private fun post(port: Int, form: String): JsonObject {
        val conn = URL("http://127.0.0.1:$port${PoetryServer.PATH}").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write(form.toByteArray()) }
        return conn.inputStream.reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
    }

    @Test
    fun serverPagesPoemsAndRejectsMissingKey() = withServer(0) { server ->
        val port = server.getPort()
        // With 5 poems per page, page 2 starts with "悯农", and each poem has exactly title, author,
        // content and yiwen, in that order.
        val page2 = post(port, "key=k&page=2&num=5")
        assertEquals(200, page2["code"].asInt)
        val list = page2["newslist"].asJsonArray
        assertEquals(5, list.size())
        assertEquals("悯农", list[0].asJsonObject["title"].asString)
        assertEquals(listOf("title", "author", "content", "yiwen"), list[0].asJsonObject.keySet().toList())
        // Page 4 at 10 per page lies past the last poem and comes back empty.
        assertEquals(0, post(port, "key=k&page=4&num=10")["newslist"].asJsonArray.size())
        // Without key the server answers code 150 with a msg and no newslist, the reply shape that
        // JsonDataObserver treats as a failure.
        val noKey = post(port, "page=1&num=10")
        assertEquals(150, noKey["code"].asInt)
        assertEquals("API密钥为空", noKey["msg"].asString)
        assertFalse(noKey.has("newslist"))
    }
}
