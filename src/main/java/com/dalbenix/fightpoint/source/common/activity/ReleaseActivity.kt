/*
 * Lets a signed-in user publish a poem paired with an audio or video file through the Bmob
 * backend. The screen either starts blank for free entry or, when the launching intent carries a
 * poem title, shows that poem read-only. The user picks one media file with PictureSelector, and
 * the pick comes back through onActivityResult into selectFile and type. Pressing release checks
 * the fields, uploads the file, saves an FpCont record that points at it, then raises the current
 * user's fpContNum and updates the user, each step nested in the previous callback. Only when all
 * three succeed does it cache the user, set result 21002 and finish.
 */
package com.dalbenix.fightpoint.source.common.activity

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.bmob.v3.BmobUser
import cn.bmob.v3.datatype.BmobFile
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener
import cn.bmob.v3.listener.UpdateListener
import cn.bmob.v3.listener.UploadFileListener

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.dalbenix.base.base.NBaseMVPActivity
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.base.utils.ImageDisplay
import com.dalbenix.base.widget.CSuperEditText
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.FpCont
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import com.dalbenix.fightpoint.source.common.view.MainAbstractView
import com.dalbenix.fightpoint.util.Utils

import java.io.File

import kotlinx.android.synthetic.main.activity_release.*
import org.jetbrains.anko.startActivity

class ReleaseActivity : NBaseMVPActivity<MainPresenter, MainAbstractView.MainView>(), MainAbstractView.MainView, View.OnClickListener {

    /**
     * The chosen media file, null until a pick succeeds. While null it blocks release; once set it
     * makes the select view open a preview instead of the picker.
     */
    var selectFile: File? = null
    /**
     * Release category saved on the record: 1 picks audio and 2 picks video. The intent extra, the
     * radio group and each successful file pick all overwrite it, so whichever ran last wins.
     */
    var type = 1

    override fun initPresenter() {
        presenter = MainPresenter()
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)

        // The light status bar flag asks for dark status icons, and the spacer view is sized to
        // the status bar height so the content starts below the bar.
        val decorView = getWindow().getDecorView()
        val option = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        decorView.setSystemUiVisibility(option)
        val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        lp.height = CommonUtil.getStatusBarHeight(this)
        release_statusBar.setLayoutParams(lp)
        release_select.setOnClickListener(this)
        release_user_close.setOnClickListener(this)
        poetry_release.setOnClickListener(this)
        val poetryTitle = intent.getStringExtra("poetryTitle")
        val poetryAuthor = intent.getStringExtra("poetryAuthor")
        val poetryCont = intent.getStringExtra("poetryCont")
        // The release type comes from the "releaseType" int extra, defaulting to 1.
        val poetryTranslation = intent.getStringExtra("poetryTranslation") ?: ""
        type = intent.getIntExtra("releaseType", 1)
        // A non-empty title means prefilled mode: the poem shows in scrollable read-only TextViews
        // with a break after each 。, so "A。B。" becomes "A。\nB。". The hidden editable fields get
        // the same text because the release handler reads them, though the hidden translation
        // field keeps its text without the added breaks.
        if (poetryTitle.isNotEmpty()) {
            release_poetry_title.setTextValue(poetryTitle)
            release_poetry_author.setTextValue(poetryAuthor)
            release_poetry_cont_txt.setText(poetryCont.replace("。", "。\n"))
            release_poetry_yiwen_txt.setText(poetryTranslation.replace("。", "。\n"))

            release_poetry_cont_txt.movementMethod = ScrollingMovementMethod.getInstance()
            release_poetry_yiwen_txt.movementMethod = ScrollingMovementMethod.getInstance()

            release_poetry_cont.setText(poetryCont.replace("。", "。\n"))
            release_poetry_yiwen.setText(poetryTranslation)

            release_poetry_cont_txt.visibility = View.VISIBLE
            release_poetry_cont.visibility = View.INVISIBLE
            release_poetry_yiwen_txt.visibility = View.VISIBLE
            release_poetry_yiwen.visibility = View.INVISIBLE

            release_poetry_title.setEditable(false)
            release_poetry_author.setEditable(false)
        } else {
            // Blank mode shows the editable content and translation fields for free entry.
            release_poetry_cont.visibility = View.VISIBLE
            release_poetry_yiwen.visibility = View.VISIBLE
        }
        //监听输入框的回车事件
        release_poetry_title.setOnEidtorActionListener(object : CSuperEditText.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (release_poetry_title.getTextValue().isEmpty()) {
                        ToastUtils.showLong("请输入要修改的诗词名称")
                        return false

                    } else if (release_poetry_title.getTextValue().length > 10) {
                        ToastUtils.showLong("不能超过10个字符")
                        return false
                    }
                    KeyboardUtils.hideSoftInput(release_poetry_title)
                }
                return true
            }
        })
        // The radio choice sets type directly, and a later file pick can still overwrite it.
        release_select_group.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.release_select_music -> {
                    type = 1
                }
                R.id.release_select_video -> {
                    type = 2
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_release
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.release_user_close -> {
                finish()
            }
            // With a file already chosen, this view opens VedioActivity on the file's path instead
            // of the picker, so tapping it again previews the current pick.
            R.id.release_select -> {
                if (selectFile != null) {
                    startActivity<VedioActivity>("filePathUrl" to selectFile!!.absolutePath)
                    return
                }
                // The picker's mime filter follows type: 1 gives audio, 2 gives video, and any
                // other value keeps the video default.
                var ofType = PictureMimeType.ofVideo()
                when {
                    type == 1 -> {
                        ofType = PictureMimeType.ofAudio()
                    }
                    type == 2 -> {
                        ofType = PictureMimeType.ofVideo()
                    }
                }
                // Single selection with no camera button; the chosen item returns to
                // onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openGallery(ofType)
                        .isZoomAnim(true)
                        .imageSpanCount(3)// 每行显示个数
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                        .isCamera(false)// 是否显示拍照按钮
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
            }
            R.id.poetry_release -> {
                // Checks run in order and stop at the first failure: file, title, author, then
                // content of at least 8 characters, so 7 characters of content are rejected with
                // the empty-content toast.
                if (selectFile == null) {
                    ToastUtils.showLong("请选择视频/音频文件")
                    return
                }
                if (release_poetry_title.getTextValue().isEmpty()) {
                    ToastUtils.showLong("诗词标题不能为空")
                    return
                } else if (release_poetry_author.getTextValue().isEmpty()) {
                    ToastUtils.showLong("诗词作者不能为空")
                    return
                } else if (release_poetry_cont.getText().length < 8) {
                    ToastUtils.showLong("诗词内容不能为空")
                    return
                }
                // The loading dialog stays up through the upload and the save, and is dismissed in
                // whichever callback ends that chain.
                onShowLoading()
                // The current user is read before the upload starts and becomes the saved record's
                // author.
                val currentUser = BmobUser.getCurrentUser(User::class.java)
                Log.i("DDDDSSSVV", "selectFilePath:::" + selectFile!!.absolutePath)
                val bmobFile = BmobFile(selectFile)
                // The record is built only inside the upload callback, so contFile refers to a
                // file that has finished uploading.
                bmobFile.uploadblock(object : UploadFileListener() {
                    override fun done(uploadError: BmobException?) {
                        if (uploadError == null) {
                            val cont = FpCont()
                            cont.author = currentUser
                            cont.contFile = bmobFile
                            cont.type = type
                            cont.title = release_poetry_title.getTextValue()
                            cont.contAuthor = release_poetry_author.getTextValue()
                            cont.cont = release_poetry_cont.getText().toString()
                            // Translation is set only when non-empty; otherwise the record's field
                            // is left untouched.
                            if (release_poetry_yiwen.getText().isNotEmpty()) {
                                cont.translation = release_poetry_yiwen.getText().toString()
                            }
                            cont.save(object : SaveListener<String>() {
                                override fun done(objectId: String?, e: BmobException?) {
                                    // The dialog closes here, before the user update below has
                                    // run.
                                    dialogDismiss()
                                    if (e == null) {
                                        // The fresh current user gets fpContNum raised by one and
                                        // is pushed to the server. Only when that update succeeds
                                        // is CommonInfo.user replaced and result code 21002
                                        // returned to the caller.
                                        val user = BmobUser.getCurrentUser(User::class.java)
                                        user.fpContNum += 1
                                        user.update(object : UpdateListener() {
                                            override fun done(updateError: BmobException?) {
                                                if (updateError == null) {
                                                    CommonInfo.user = user
                                                    ToastUtils.showLong("发布成功~")
                                                    setResult(21002)
                                                    finish()
                                                } else {
                                                    ToastUtils.showLong("发布失败!")
                                                }
                                            }
                                        })

                                    } else {
                                        // Save errors map to toasts by code, with 9003 and 9004
                                        // sharing one message. Any code without a case shows a
                                        // generic failure and logs the code.
                                        when (e.errorCode) {
                                            9003, 9004 -> {
                                                ToastUtils.showLong("文件上传失败")
                                            }
                                            9016 -> {
                                                ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                            }
                                            9019 -> {
                                                ToastUtils.showLong("格式不正确")
                                            }
                                            9022 -> {
                                                ToastUtils.showLong("文件上传失败")
                                            }
                                            else -> {
                                                ToastUtils.showLong("发布失败!")
                                                Log.i("DDDDSSSVV", "CODE:::" + e.errorCode)
                                            }
                                        }
                                    }
                                }
                            })

                        } else {
                            dialogDismiss()
                            // Upload errors use a smaller table, so codes such as 9003 or 9022
                            // fall to the generic branch here.
                            when (uploadError.errorCode) {
                                9016 -> {
                                    ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                }
                                9004 -> {
                                    ToastUtils.showLong("文件上传失败")
                                }
                                9019 -> {
                                    ToastUtils.showLong("格式不正确")
                                }
                                else -> {
                                    Log.i("DDDDSSSVV", "CODE:::" + uploadError.errorCode)
                                    ToastUtils.showLong("上传失败!")
                                }
                            }
                        }
                    }

                    // Upload progress is received but not shown.
                    override fun onProgress(value: Int?) {

                    }
                })

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the picker's request is handled, and only when the user confirmed a choice.
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    val images: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    if (images.isNotEmpty()) {
                        // Only the first entry is used, since the picker runs in single-selection
                        // mode.
                        val select = images[0]
                        selectFile = File(select.path)
                        // Shows the chosen file's size next to the select view.
                        release_select_file_length.setText(Utils.GetFileSize(selectFile))
                        val filePictureType = PictureMimeType.isPictureType(PictureMimeType.fileToType(selectFile))
                        // When the type check returns 3, a play marker and a fixed icon are shown;
                        // any other result uses the file itself as the thumbnail.
                        if (filePictureType == 3) {
                            release_select_play.visibility = View.VISIBLE
                            ImageDisplay.display(release_select, R.drawable.icon_poetry_black, 2)
                        } else {
                            ImageDisplay.display(release_select, select.path, 2)
                        }
                        // Any successful pick sets type from the file: 2 for a video, else 1.
                        type = if (filePictureType == PictureMimeType.ofVideo()) 2 else 1
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

}
