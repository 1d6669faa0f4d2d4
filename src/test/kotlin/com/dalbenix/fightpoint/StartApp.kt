/*
 * Polls SplashActivity in 100 ms steps of main-looper time until it starts another activity,
 * capturing the screen again when the splash container first gains a child. It then builds
 * MainActivity from that intent and waits for the poem list to fill. show() prints every visible
 * text and writes a numbered PNG, and collect() walks the view tree for that text.
 */
package com.dalbenix.fightpoint

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalbenix.fightpoint.source.common.activity.MainActivity
import com.dalbenix.fightpoint.source.common.activity.SplashActivity
import com.dalbenix.fightpoint.source.common.adapter.HomePoetryAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.poetry.PoetryServer
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * The start command (README; not part of the test run): Robolectric is the host. Starts the poem
 * stand-in server, then the app from its launcher as a user would, prints each screen it reaches
 * and writes it as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Counts the captures across all show() calls, so the PNG names sort in the order the screens
     * were reached.
     */
    private var shot = 0

    @Test
    fun start() {
        val server = PoetryServer.start(PoetryServer.DEFAULT_PORT)
        try {
            val app = RuntimeEnvironment.getApplication()
            // The location permission is granted before the splash starts, so no permission prompt
            // stands in the way.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            show(splash)
            var next: Intent? = null
            var adShown = false
            // At most 200 steps of 100 ms, 20 s of looper time; the loop ends at the first started
            // activity.
            for (i in 0 until 200) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                // adShown makes this second capture happen only the first time the container has
                // children.
                if (!adShown && (splash.findViewById<ViewGroup>(R.id.splash_container)?.childCount ?: 0) > 0) {
                    adShown = true
                    show(splash)
                }
                next = shadowOf(app).nextStartedActivity
                if (next != null) break
            }
            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
            val list = main.findViewById<RecyclerView>(R.id.common_recyclerView)
            // Up to 100 rounds, each passing about 100 ms of real time and of looper time, until
            // the adapter holds at least one item.
            for (i in 0 until 100) {
                if ((list?.adapter?.itemCount ?: 0) > 0) break
                Thread.sleep(100)
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            }
            show(main)
            val poems = (list.adapter as HomePoetryAdapter).data
            println("== poems of page 1: " + poems.joinToString(" | ") { it.title + " (" + it.author + ")" })
        } finally {
            server.stop()
        }
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        collect(root, texts)
        println("== " + activity.javaClass.simpleName + ": " + texts.joinToString(" | "))
        // Sizes are raised to at least 320 by 480, so a root that has no size yet still gives a
        // drawable bitmap.
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(320), root.height.coerceAtLeast(480), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val file = File("target/screens/" + (++shot) + "-" + activity.javaClass.simpleName + ".png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun collect(view: View, texts: MutableList<String>) {
        // Hidden views and everything under them add no text; line breaks are flattened so each
        // text stays on one printed line.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString().replace("\n", " "))
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
