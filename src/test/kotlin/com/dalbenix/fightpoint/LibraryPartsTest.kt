/*
 * Unit-tests standalone UI and helper pieces under Robolectric, one section per class: the speech
 * holder, the Alipay entry of MainPresenter, three RecyclerView adapters, a page transformer, an
 * image span, the language helper, the image download task and the custom edit text. The adapter
 * tests share list(), which measures and lays out a RecyclerView at 1080x1920 so its rows are
 * bound and can be found, and Clicks, which records item and child clicks in arrival order. The
 * download test serves a generated PNG from a local HttpServer and creates the nested task through
 * reflection.
 */
package com.dalbenix.fightpoint

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalbenix.base.utils.MultiLanguageUtil
import com.dalbenix.base.widget.CSuperEditText
import com.dalbenix.base.widget.ScaleTransformer
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.VoicerInfo
import com.dalbenix.fightpoint.source.common.activity.MainActivity
import com.dalbenix.fightpoint.source.common.adapter.BaseAdapter
import com.dalbenix.fightpoint.source.common.adapter.ShareAdapter
import com.dalbenix.fightpoint.source.common.adapter.TTSVoicerAdapter
import com.dalbenix.fightpoint.source.common.presenter.CenteredImageSpan
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import com.dalbenix.fightpoint.xfyun.IOnItemClickListener
import com.dalbenix.fightpoint.xfyun.ITtsListener
import com.dalbenix.fightpoint.xfyun.TtsManagerHolder
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.Locale
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {
    /**
     * Each call builds a separate plain Activity, so tests that call it twice get unrelated
     * contexts.
     */
    private fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Shows [adapter] in a laid-out vertical list of the activity. */
    private fun list(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val rv = RecyclerView(activity())
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = adapter
        // The list is never attached to a window, so measure and layout are called by hand.
        // Without them no view holders would exist for row() or childCount to find.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv
    }

    /**
     * Collects item clicks as positions and child clicks as view id and position pairs, each in
     * the order received.
     */
    private class Clicks : IOnItemClickListener {
        val items = mutableListOf<Int>()
        val children = mutableListOf<Pair<Int, Int>>()
        override fun onItemClickListener(view: View, position: Int) { items += position }
        override fun onItemChildClickListener(id: Int, position: Int) { children += id to position }
    }

    /**
     * Builds a VoicerInfo whose display text is 音 followed by the id. The adapter test expects a
     * second item carrying an id already in the list to be dropped.
     */
    private fun voicer(id: String, selected: Boolean = false) = VoicerInfo().apply {
        voicerClassifyId = id; voicerClassifyCont = "音$id"; isSelected = selected
    }

    /**
     * The !! makes the test fail when the position has no laid-out holder, for example a position
     * past the end of the data.
     */
    private fun row(rv: RecyclerView, pos: Int) = rv.findViewHolderForAdapterPosition(pos)!!.itemView

    // --- TtsManagerHolder ---

    @Test
    fun ttsSpeaksTextReportingProgressAndCompletion_pauseHoldsIt() {
        // Non-progress callbacks go into events in order; speech progress values go into speak, so
        // the two can be checked separately.
        val events = mutableListOf<String>()
        val speak = mutableListOf<Int>()
        val holder = TtsManagerHolder.getInstance()
        // The returned handle is what startSpeaking takes. Init is reported only after idle(),
        // which the next assertion checks.
        val tts = holder.initTTSManager(activity(), object : ITtsListener {
            override fun onInitCompleted() { events += "init" }
            override fun onSpeakCompleted() { events += "done" }
            override fun onBufferProgress(progress: Int) { events += "buffer" }
            override fun onSpeakProgress(progress: Int) { speak += progress }
        })
        idle()
        assertEquals(listOf("init"), events)
        holder.startSpeaking(tts, "床前明月光", "")
        idle(450)
        holder.pauseSpeaking()
        val spokenAtPause = speak.size
        // After 450 a small number of progress callbacks, between 1 and 4, have arrived. Pausing
        // must then freeze the count through 5000 of idle time.
        assertTrue(spokenAtPause in 1..4)
        idle(5000)
        assertEquals(spokenAtPause, speak.size)
        holder.resumeSpeaking()
        idle(5000)
        // After resuming, progress reaches 100. Buffer progress was reported at some point, and
        // completion is the last event.
        assertEquals(100, speak.last())
        assertTrue("buffer" in events)
        assertEquals("done", events.last())
    }

    // --- MainPresenter.zfbPay ---

    @Test
    fun zfbPayWithoutAlipayAppToastsAndNeverCallsListener() {
        // The Robolectric environment has no Alipay app installed, so the install toast is
        // expected and onPay must never run.
        var paid = false
        MainPresenter().zfbPay(activity(), "order", object : MainPresenter.ICHSPayListener {
            override fun onPay(pay: MainPresenter.PayEnetity) { paid = true }
        })
        idle()
        assertEquals("您还没有安装支付宝App~", lastToast())
        assertTrue(!paid)
    }

    // --- ShareAdapter ---

    @Test
    fun shareAdapterShowsItemsReportsIconTapsAndFindsRows() {
        val adapter = ShareAdapter()
        // Three rows, each a map with the icon resource and the name shown under it.
        adapter.setNewData(listOf("微信", "QQ", "微博").map { mapOf<String, Any>("icon" to R.drawable.icon_collect, "name" to it) })
        val taps = mutableListOf<Int>()
        adapter.setOnItemChildClickListener { _, view, pos -> if (view.id == R.id.share_icon) taps += pos }
        val rv = list(adapter)
        val name1 = adapter.getView<TextView>(1, R.id.share_icon_name)!!
        assertEquals("QQ", name1.text.toString())
        // getView takes an adapter position and a view id; position 7 has no row among three
        // items, so the result is null.
        assertNull(adapter.getView<TextView>(7, R.id.share_icon_name))
        // A click on the icon of row 2 reaches the child-click listener with that position.
        adapter.getView<View>(2, R.id.share_icon)!!.performClick()
        assertEquals(listOf(2), taps)
        // Density is truncated before multiplying: at density 1.5 this gives 15, not 22.
        val margin = 15 * rv.resources.displayMetrics.density.toInt()
        val first = adapter.getView<View>(0, R.id.share_icon_layout)!!.layoutParams as LinearLayout.LayoutParams
        val last = adapter.getView<View>(2, R.id.share_icon_layout)!!.layoutParams as LinearLayout.LayoutParams
        // The first row has a left margin and no right margin. The last row has both, so a row of
        // three icons is padded on both outer edges.
        assertEquals(listOf(margin, 0, margin, margin), listOf(first.leftMargin, first.rightMargin, last.leftMargin, last.rightMargin))
    }

    // --- TTSVoicerAdapter ---

    @Test
    fun voicerAdapterColoursSelectedRowAndReportsTaps() {
        val adapter = TTSVoicerAdapter()
        // setPaperAdapter seeds two items with b selected; adding another b is expected to be
        // ignored, which is why only two rows exist.
        adapter.setPaperAdapter(arrayListOf(voicer("a"), voicer("b", selected = true)))
        adapter.addData(voicer("b")) // same id: skipped
        val clicks = Clicks()
        adapter.setOnItemClickListener(clicks)
        val rv = list(adapter)
        assertEquals(2, rv.childCount)
        val name = row(rv, 1).findViewById<TextView>(R.id.item_wallpaper_classname)
        assertEquals("音b", name.text.toString())
        // The selected row's name is drawn in #F02C2D and the unselected row's in #999999.
        assertEquals(Color.parseColor("#F02C2D"), name.currentTextColor)
        assertEquals(Color.parseColor("#999999"), row(rv, 0).findViewById<TextView>(R.id.item_wallpaper_classname).currentTextColor)
        name.performClick()
        row(rv, 0).performClick()
        // A tap on the name text is reported as a child click with the view id and position. A tap
        // on the row itself is reported as an item click, so each tap lands in exactly one list.
        assertEquals(listOf(R.id.item_wallpaper_classname to 1), clicks.children)
        assertEquals(listOf(0), clicks.items)
    }

    // --- BaseAdapter ---

    @Test
    fun baseAdapterBindsEachItemAndReportsRowTaps() {
        // An anonymous subclass given the row layout id; it supplies the binding, which writes the
        // position's string into the row, and the holder creation.
        val adapter = object : BaseAdapter<String>(R.layout.item_voicer_class) {
            override fun onBindView(holder: BaseAdapter.ViewHolder, position: Int) {
                holder.itemView.findViewById<TextView>(R.id.item_wallpaper_classname).text = getData()[position]
            }
            override fun onHolder(itemView: View): RecyclerView.ViewHolder = ViewHolder(itemView)
        }
        adapter.setPaperAdapter(arrayListOf("春晓"))
        adapter.addData("静夜思")
        adapter.addData("春晓") // already there: skipped
        val clicks = Clicks()
        adapter.setOnItemClickListener(clicks)
        val rv = list(adapter)
        // Reads back every laid-out row, which checks both the order of the items and that the
        // duplicate added no third row.
        val texts = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.item_wallpaper_classname).text.toString() }
        assertEquals(listOf("春晓", "静夜思"), texts)
        row(rv, 1).performClick()
        assertEquals(listOf(1), clicks.items)
    }

    // --- ScaleTransformer ---

    @Test
    fun scaleTransformerScalesPagesByPositionDownToMinimum() {
        val page = View(activity())
        val t = ScaleTransformer()
        // Each pair is a position and the scale expected on both axes. The pairs fit 1 minus the
        // absolute position, never below 0.9: -0.05 gives 0.95, while 0.5, 1, 2.5 and -3 all give
        // 0.9.
        for ((pos, scale) in listOf(0f to 1f, -0.05f to 0.95f, 0.5f to 0.9f, 1f to 0.9f, 2.5f to 0.9f, -3f to 0.9f)) {
            t.transformPage(page, pos)
            assertEquals("position $pos", scale, page.scaleX, 1e-4f)
            assertEquals("position $pos", scale, page.scaleY, 1e-4f)
        }
    }

    // --- CenteredImageSpan ---

    @Test
    fun centeredImageSpanDrawsDrawableCentredOnTextLine() {
        var drawnAt: Pair<Float, Float>? = null
        // The fake Canvas adds every translate into this array and zeroes it on restore, so the
        // array holds the current total offset.
        val translate = floatArrayOf(0f, 0f)
        val icon = object : Drawable() {
            // When drawn, the 20x20 drawable records the offset in force at that moment, which is
            // where the span placed it.
            override fun draw(canvas: Canvas) { drawnAt = translate[0] to translate[1] }
            override fun setAlpha(alpha: Int) {}
            override fun setColorFilter(cf: ColorFilter?) {}
            @Suppress("OVERRIDE_DEPRECATION") override fun getOpacity() = PixelFormat.OPAQUE
        }.apply { setBounds(0, 0, 20, 20) }
        val canvas = object : Canvas() {
            override fun translate(dx: Float, dy: Float) { translate[0] += dx; translate[1] += dy }
            override fun restore() { translate.fill(0f) }
        }
        val paint = Paint().apply { textSize = 40f }
        val fm = paint.fontMetricsInt
        // The expected centre is derived from the paint's font metrics, so they must actually be
        // populated.
        assertNotEquals(0, fm.ascent)
        // Draws characters 2 to 3 at x 30, with the line from top 50 to bottom 120 and the
        // baseline at 100.
        CenteredImageSpan(icon).draw(canvas, "诗 X", 2, 3, 30f, 50, 100, 120, paint)
        // Ascent is negative, so the text's visual centre lies above the baseline by half of
        // (ascent + descent).
        val textCentre = 100 + (fm.ascent + fm.descent) / 2f
        assertEquals(30f, drawnAt!!.first)
        // The icon's top plus half its 20-pixel height must land within 1 pixel of the text
        // centre.
        assertEquals(textCentre, drawnAt!!.second + 10, 1f)
        assertEquals(0f, translate[1]) // restored after drawing
    }

    // --- MultiLanguageUtil ---

    @Test
    fun multiLanguageUtilAppliesSystemLanguage() {
        // Moves the app resources to a locale other than the system's (Germany when the system is
        // French, otherwise France). setConfiguration is then expected to restore the system
        // locale, both in the context it returns and in the original resources object.
        val context = activity().applicationContext
        val res = context.resources
        val sys = android.content.res.Resources.getSystem().configuration.locales[0]
        val other = if (sys.language == "fr") Locale.GERMANY else Locale.FRANCE
        res.updateConfiguration(android.content.res.Configuration(res.configuration).apply { setLocale(other) }, res.displayMetrics)
        val configured = MultiLanguageUtil.getInstance().setConfiguration(context)!!
        assertEquals(sys, configured.resources.configuration.locales[0])
        assertEquals(sys, res.configuration.locales[0])
    }

    // --- MainActivity.DownloadImageTask / ImageDisplay.onFile2Gallery ---

    @Test
    fun downloadImageTaskSavesServedPngToGallery() {
        // Encodes a blank 4x4 RGB image as PNG in memory; the saved file is later compared to
        // these exact bytes.
        val png = ByteArrayOutputStream().also { ImageIO.write(java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // Port 0 lets the OS pick a free port, which is read back when the URL is built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/p.png") { ex -> ex.sendResponseHeaders(200, png.size.toLong()); ex.responseBody.use { it.write(png) } }
        server.start()
        try {
            CommonInfo.user = null // its cached field outlives other tests' backend
            // Only create() is run on MainActivity; the activity serves solely as the outer
            // instance the task needs.
            val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
            // DownloadImageTask is nested in MainActivity, and its constructor takes the outer
            // activity. It is therefore looked up by its binary name with the $ separator and made
            // accessible before use.
            val ctor = Class.forName(MainActivity::class.java.name + "\$DownloadImageTask").getDeclaredConstructor(MainActivity::class.java)
            ctor.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val task = ctor.newInstance(main) as AsyncTask<String, Void, File?>
            task.execute("http://127.0.0.1:${server.address.port}/p.png")
            // The task runs in the background, so the test waits for the success toast rather than
            // asserting right away.
            waitUntil { lastToast() == "下载成功了，请去相册查看~" }
            assertEquals("下载成功了，请去相册查看~", lastToast())
            val gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            // task.get() returns the File the task produced; it must sit in the public Pictures
            // directory and hold exactly the served bytes.
            val saved = task.get()!!
            assertEquals(gallery.canonicalPath, saved.parentFile!!.canonicalPath)
            assertArrayEquals(png, saved.readBytes())
        } finally {
            // Stopped in finally so that a failing assertion does not leave the server listening.
            server.stop(0)
        }
    }

    @Test
    fun baseAdapterRowKeepsItsLayoutRootSize() {
        val adapter = object : BaseAdapter<String>(R.layout.item_poetry) {
            // Binding does nothing here; only the size of the inflated row root is under test.
            override fun onBindView(holder: BaseAdapter.ViewHolder, position: Int) {}
            override fun onHolder(itemView: View): RecyclerView.ViewHolder = ViewHolder(itemView)
        }
        adapter.setPaperAdapter(arrayListOf("春晓"))
        // item_poetry's root is match_parent: one row fills the list.
        assertEquals(1920, row(list(adapter), 0).height)
    }

    @Test
    fun passwordToggleLeavesClearIconTappable() {
        val activity = activity()
        // Configures the field through XML-style attributes as a password input with a toggle
        // icon, as it would be inflated from a layout.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.cse_inputType, "cse_password")
            .addAttribute(R.attr.cse_togglePasswordIcon, "@drawable/icon_m_clear")
            .build()
        val field = CSuperEditText(activity, attrs)
        // A 600x80 size gives the field and its right icon real bounds to hit.
        activity.setContentView(field, ViewGroup.LayoutParams(600, 80))
        field.setTextValue("password1")
        idle(100)
        val icon = field.findViewById<View>(R.id.imageRightView)
        // With text present, the right icon has been laid out with a non-zero width.
        assertTrue(icon.width > 0)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and up pair at the icon's centre forms one tap; the test expects it to clear
            // the text rather than toggle masking.
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (icon.left + icon.right) / 2f, (icon.top + icon.bottom) / 2f, 0))
        }
        idle()
        assertEquals("", field.textValue)
    }
}
