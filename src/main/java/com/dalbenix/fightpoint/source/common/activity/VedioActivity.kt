/*
 * Plays the video at the "filePathUrl" extra in a stripped-down player. init sizes a status-bar
 * placeholder and hides the player's time, title, back, fullscreen and progress controls. It
 * replaces tapping the video with a manual pause/resume toggle that updates the player state, the
 * start button background and the video manager together. It then configures and starts playback
 * and registers a callback that only forwards to the library defaults. The back image finishes the
 * activity, and onDestroy releases the player.
 */
package com.dalbenix.fightpoint.source.common.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.dalbenix.base.base.YXBaseActivity
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.source.common.view.VideoGSYPlayer
import kotlinx.android.synthetic.main.activity_vedio.*

class VedioActivity : YXBaseActivity() {

    companion object {
        private const val SHOW_TIME = 1000L
    }

    override fun init(savedInstanceState: Bundle?) {

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        var statusBarParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        statusBarParams.height = CommonUtil.getStatusBarHeight(this)
        val v: View = findViewById(R.id.vedio_statusBar)
        v.layoutParams = statusBarParams

        // May be null if the extra is missing; it is passed unchanged to setUpLazy.
        var videoUrl = intent.getStringExtra("filePathUrl")
        Log.i("DDDDSSSVV-video", "filePathUrl:::"+videoUrl)


        video_player.currentTimeTextView.visibility = View.GONE
        video_player.totalTimeTextView.visibility = View.GONE
        video_player.titleTextView.visibility = View.GONE
        video_player.backButton.visibility = View.GONE

        video_player.fullscreenButton.visibility = View.GONE
        video_player.progressBar.visibility = View.GONE
        // Only the playing and paused states react to a tap; a tap in any other state, such as
        // while preparing, does nothing.
        video_player.textureViewContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // 播放状态: 2 播放中, 5 暂停
                if (video_player.currentState == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING) {
                    // The state is set by hand so the next tap takes the other branch.
                    video_player.currentState = StandardGSYVideoPlayer.CURRENT_STATE_PAUSE
                    video_player.startButton.setBackgroundResource(R.drawable.video_click_pause_selector)
                    video_player.getGSYVideoManager().pause()

                } else if (video_player.currentState == StandardGSYVideoPlayer.CURRENT_STATE_PAUSE) {
                    // Mirrors the pause branch: state, button background and manager are switched
                    // back to playing.
                    video_player.currentState = StandardGSYVideoPlayer.CURRENT_STATE_PLAYING
                    video_player.startButton.setBackgroundResource(R.drawable.video_click_play_selector)
                    video_player.getGSYVideoManager().start()
                }
            }
        })

        video_player.hideSmallVideo()
        // Setup must come before startPlayLogic; the title passed here goes to a title view hidden
        // above.
        video_player.setUpLazy(videoUrl, true, null, null, "视频播放标题")
        video_player.setRotateViewAuto(true)
        // With touch gestures off in both normal and fullscreen modes, the tap toggle is the only
        // control on the video surface.
        video_player.setIsTouchWiget(false)
        video_player.setLockLand(true)
        video_player.setPlayTag("")
        video_player.setShowFullAnimation(true)
        video_player.setNeedLockFull(true)
        video_player.setIsTouchWigetFull(false)
        video_player.setPlayPosition(0)
        video_player.setReleaseWhenLossAudio(false)
        video_player.startPlayLogic()
        video_player.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String?, vararg objects: Any) {
                super.onPrepared(url, *objects)
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                super.onQuitFullscreen(url, *objects)
            }

            override fun onEnterFullscreen(url: String?, vararg objects: Any) {
                super.onEnterFullscreen(url, *objects)
            }
        })

        // Finishing here leads to onDestroy, which releases the player.
        findViewById<ImageView>(R.id.vedio_back).setOnClickListener( object: View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released after the base class's onDestroy runs.
        video_player.release()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vedio
    }

    override fun initPresenter() {
    }
}
