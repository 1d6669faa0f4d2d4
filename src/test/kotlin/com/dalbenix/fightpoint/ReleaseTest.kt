/*
 * Robolectric tests for ReleaseActivity, which publishes a recited poem as an FpCont with an
 * uploaded audio or video file, and for VedioActivity, which plays a file. open() builds the form
 * from poem extras. pick() answers the file picker with a LocalMedia for a real file. posts()
 * reads saved FpCont records back with their authors. The publish tests check the order of the
 * form checks, the saved record, the user's post count, and a republish that starts from a stored
 * post.
 */
package com.dalbenix.fightpoint

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import com.dalbenix.base.widget.CSuperEditText
import com.dalbenix.fightpoint.entity.common.FpCont
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.activity.ReleaseActivity
import com.dalbenix.fightpoint.source.common.activity.VedioActivity
import com.dalbenix.fightpoint.source.common.view.VideoGSYPlayer
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReleaseTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Empty defaults give a blank form; releaseType 1 is passed for every open() call.
     */
    private fun open(title: String = "", author: String = "", cont: String = "", yiwen: String = ""): ReleaseActivity {
        val intent = Intent(app, ReleaseActivity::class.java).putExtra("poetryTitle", title)
            .putExtra("poetryAuthor", author).putExtra("poetryCont", cont)
            .putExtra("poetryTranslation", yiwen).putExtra("releaseType", 1)
        return Robolectric.buildActivity(ReleaseActivity::class.java, intent).setup().get()
    }

    /** Taps the file box and answers the picker it opens as the stand-in does when [file] is tapped. */
    private fun pick(activity: ReleaseActivity, file: File) {
        activity.findViewById<ImageView>(R.id.release_select).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PictureSelectorActivity::class.java.name, started.intent.component!!.className)
        assertEquals(PictureConfig.CHOOSE_REQUEST, started.requestCode)
        // The answer is built by hand: one LocalMedia for the file's path under
        // EXTRA_RESULT_SELECTION, sent with RESULT_OK.
        val data = Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(LocalMedia(file.absolutePath)))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data)
        idle()
    }

    /**
     * Writes size bytes in which byte i holds i cut to a byte; 2048 bytes are shown as "2.0KB",
     * that is 2048 / 1024.
     */
    private fun media(name: String, size: Int) = File(app.filesDir, name).apply { writeBytes(ByteArray(size) { it.toByte() }) }

    private fun posts(): List<FpCont> {
        var found: List<FpCont>? = null
        // include("author") fills the author pointer, so post.author!!.objectId can be compared
        // with the user.
        BmobQuery<FpCont>().include("author").findObjects(object : FindListener<FpCont>() {
            override fun done(list: MutableList<FpCont>?, e: BmobException?) { found = list }
        })
        idle()
        return found!!
    }

    /**
     * Returns the first EditText child of the wrapper and throws if there is none.
     */
    private fun CSuperEditText.edit(): EditText = (0 until childCount).map { getChildAt(it) }.first { it is EditText } as EditText

    @Test
    fun publishFromPoemUploadsFileSavesPostAndCountsIt() {
        val user = newUser("poet")
        val activity = open("静夜思", "李白", "床前明月光，疑是地上霜。举头望明月，低头思故乡。", "明亮的月光洒在床前。")
        // Title and author that come from a poem are locked against editing.
        assertFalse(activity.findViewById<CSuperEditText>(R.id.release_poetry_title).edit().isEnabled)
        assertFalse(activity.findViewById<CSuperEditText>(R.id.release_poetry_author).edit().isEnabled)
        // The content is split after each "。", so the two sentences become two lines, each ending
        // in "\n".
        assertEquals("床前明月光，疑是地上霜。\n举头望明月，低头思故乡。\n",
            activity.findViewById<TextView>(R.id.release_poetry_cont_txt).text.toString())

        val file = media("recite.mp3", 2048)
        pick(activity, file)
        assertEquals("2.0KB", activity.findViewById<TextView>(R.id.release_select_file_length).text.toString())
        activity.findViewById<ImageView>(R.id.release_select).performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(VedioActivity::class.java.name, play.component!!.className)
        assertEquals(file.absolutePath, play.getStringExtra("filePathUrl"))

        // A full publish shows the success toast, sets result code 21002 and finishes. It saves
        // one FpCont whose file bytes match the picked file, and raises fpContNum to 1.
        activity.findViewById<TextView>(R.id.poetry_release).performClick()
        idle()
        assertEquals("发布成功~", lastToast())
        assertEquals(21002, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        val post = posts().single()
        assertEquals("静夜思", post.title)
        assertEquals("李白", post.contAuthor)
        assertEquals("明亮的月光洒在床前。", post.translation)
        assertEquals(user.objectId, post.author!!.objectId)
        assertTrue(File(post.contFile.url).readBytes().contentEquals(file.readBytes()))
        assertEquals(1, BmobUser.getCurrentUser(User::class.java).fpContNum)
    }

    @Test
    fun publishRefusesMissingFileFieldsShortContentAndFailedUpload() {
        newUser("poet")
        val activity = open()
        val send = activity.findViewById<TextView>(R.id.poetry_release)
        // Taps publish and returns the toast that the tap produced.
        fun tap(): String? { send.performClick(); idle(); return lastToast() }
        // The checks run in order (file, title, author, content), and each one refuses until its
        // field is filled.
        assertEquals("请选择视频/音频文件", tap())
        val file = media("spring.mp3", 100)
        pick(activity, file)
        assertEquals("诗词标题不能为空", tap())
        activity.findViewById<CSuperEditText>(R.id.release_poetry_title).setTextValue("春晓")
        assertEquals("诗词作者不能为空", tap())
        activity.findViewById<CSuperEditText>(R.id.release_poetry_author).setTextValue("孟浩然")
        val cont = activity.findViewById<EditText>(R.id.release_poetry_cont)
        // Seven characters with no punctuation are refused as content.
        cont.setText("春眠不觉晓处处")
        assertEquals("诗词内容不能为空", tap())
        // Eight characters pass the content check; the file is gone, so the upload fails.
        cont.setText("春眠不觉晓，处处")
        file.delete()
        assertEquals("文件上传失败", tap())
        // After the failed upload, no FpCont exists, the count stays at 0 and the activity remains
        // open.
        assertTrue(posts().isEmpty())
        assertEquals(0, BmobUser.getCurrentUser(User::class.java).fpContNum)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun videoScreenPlaysUrlTogglesOnTapAndGoesBack() {
        val intent = Intent(app, VedioActivity::class.java).putExtra("filePathUrl", "/sdcard/Movies/a.mp4")
        val activity = Robolectric.buildActivity(VedioActivity::class.java, intent).setup().get()
        idle()
        val player = activity.findViewById<VideoGSYPlayer>(R.id.video_player)
        // mUrl is private in StandardGSYVideoPlayer, so it is read by reflection to confirm the
        // path from filePathUrl.
        val url = StandardGSYVideoPlayer::class.java.getDeclaredField("mUrl").apply { isAccessible = true }
        assertEquals("/sdcard/Movies/a.mp4", url.get(player))
        // Playback starts at once; a tap on the texture container pauses and shows the start
        // button, and a second tap resumes.
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)
        player.textureViewContainer.performClick()
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PAUSE, player.currentState)
        assertEquals(View.VISIBLE, player.startButton.visibility)
        player.textureViewContainer.performClick()
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)
        activity.findViewById<ImageView>(R.id.vedio_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun videoModePostIsStoredAsVideoAndRepublishesWithoutTranslation() {
        newUser("poet")
        val activity = open()
        // Choosing the video option before picking makes the saved post's type 2.
        activity.findViewById<RadioButton>(R.id.release_select_video).performClick()
        pick(activity, media("recite.mp4", 100))
        activity.findViewById<CSuperEditText>(R.id.release_poetry_title).setTextValue("春晓")
        activity.findViewById<CSuperEditText>(R.id.release_poetry_author).setTextValue("孟浩然")
        activity.findViewById<EditText>(R.id.release_poetry_cont).setText("春眠不觉晓，处处闻啼鸟。")
        activity.findViewById<TextView>(R.id.poetry_release).performClick()
        idle()
        assertEquals("发布成功~", lastToast())
        val post = posts().single()
        assertEquals(2, post.type)
        // re-publishing the post, which has no translation, as the feed's button does
        val intent = Intent(app, ReleaseActivity::class.java).putExtra("poetryTitle", post.title)
            .putExtra("poetryAuthor", post.contAuthor).putExtra("poetryCont", post.cont)
            .putExtra("poetryTranslation", post.translation).putExtra("releaseType", post.type)
        val again = Robolectric.buildActivity(ReleaseActivity::class.java, intent).setup().get()
        assertEquals("春晓", again.findViewById<CSuperEditText>(R.id.release_poetry_title).textValue)
        // The stored post has no translation, so the reopened form shows an empty translation
        // text.
        assertEquals("", again.findViewById<TextView>(R.id.release_poetry_yiwen_txt).text.toString())
    }
}
