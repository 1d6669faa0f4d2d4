/*
 * Shows the signed-in user's profile page. From it the user can change their avatar and nickname,
 * bind or unbind a phone, change their password, log out, copy their invite code, gift cards to
 * another user by invite code, or earn cards by watching a reward video. initView wires the
 * listeners once, and onFragmentShow repaints the fields from CommonInfo.user and fetches the like
 * count. Every change is written to the Bmob backend first. Only when that write succeeds is
 * CommonInfo.user, the shared cached copy of the current user, replaced and the view refreshed.
 * Photo picks return through onActivityResult, and ad outcomes return through the
 * IAdRewardVideoListener callbacks.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.datatype.BmobFile
import cn.bmob.v3.datatype.BmobPointer
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.SaveListener
import cn.bmob.v3.listener.UpdateListener
import cn.bmob.v3.listener.UploadFileListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.dalbenix.base.base.NBaseMVPFragment
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.base.utils.ImageDisplay
import com.dalbenix.base.widget.CSuperEditText
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.ad.CSJAdManagerHolder
import com.dalbenix.fightpoint.ad.IAdRewardVideoListener
import com.dalbenix.fightpoint.dialog.CBottomMenuDialog
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.FpCard
import com.dalbenix.fightpoint.entity.common.FpUserLikeNum
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.activity.BindPhoneActivity
import com.dalbenix.fightpoint.source.common.activity.ForgetPwdActivity
import com.dalbenix.fightpoint.source.common.activity.LoginActivity
import com.dalbenix.fightpoint.source.common.activity.UserPoetryActivity
import com.dalbenix.fightpoint.source.common.presenter.MainPresenter
import com.dalbenix.fightpoint.source.common.view.MainAbstractView
import com.dalbenix.fightpoint.util.Utils
import java.io.File

/**
 * The fragment is its own MineView, click listener and ad listener. Every tap on a wired view
 * arrives in onClick, and every ad event arrives in the onReward* methods below.
 */
class MineFragment : NBaseMVPFragment<MainPresenter, MainAbstractView.MineView>(), MainAbstractView.MineView, View.OnClickListener, IAdRewardVideoListener {
    override fun getAbstractView(): MainAbstractView {
        // Uses the implementation inherited through the MineView interface, not the one from the
        // base fragment.
        return super<MainAbstractView.MineView>.getAbstractView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Left empty. The presenter work this screen needs is called directly on MainPresenter
     * instead.
     */
    override fun initPresenter() {

    }

    /**
     * Built lazily on first show, after the fragment has a context. Position 0 opens the camera
     * and position 1 opens the gallery. Both crop to a 1:1 ratio with free-style adjusting and
     * compress the result. They report back under REQUEST_CAMERA and CHOOSE_REQUEST, which
     * onActivityResult handles.
     */
    private val avatarSelectDialog: CBottomMenuDialog by lazy {
        CBottomMenuDialog.Builder(context)
            .setMenus(
                arrayOf(
                    "拍照", "从相册获取"
                )
            )
            .setOnBottomDialogClickListener(object : CBottomMenuDialog.OnBottomDialogClickListener {
                override fun onBottomDialogClick(dialog: CBottomMenuDialog?, position: Int) {
                    when (position) {
                        0 -> {
                            //拍照
                            PictureSelector
                                .create(this@MineFragment)
                                .openCamera(PictureMimeType.ofImage())
                                .enableCrop(true)// 是否裁剪 true or false
                                .withAspectRatio(1, 1)
                                .freeStyleCropEnabled(true)
                                .compress(true)
                                .forResult(PictureConfig.REQUEST_CAMERA)
                        }
                        // The gallery allows a single pick, shows three images per row and
                        // includes GIFs in the list.
                        1 -> {
                            PictureSelector.create(this@MineFragment)
                                .openGallery(PictureMimeType.ofImage())//全部 图片PictureMimeType.ofImage()  视频PictureMimeType.ofVideo() 音频PictureMimeType.ofAudio()
                                .isZoomAnim(true) // 图片列表点击 缩放效果
                                .enableCrop(true)// 是否裁剪 true or false
                                .imageSpanCount(3)// 每行显示个数
                                .withAspectRatio(1, 1)
                                .isGif(true)// 是否显示gif图片
                                .freeStyleCropEnabled(true)
                                .selectionMode(PictureConfig.SINGLE)
                                .compress(true)// 是否压缩
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                        }
                    }
                }
            })
            .create()
    }

    /**
     * Runs once to wire the views. onFragmentShow fills in their values later.
     */
    override fun initView() {
        val paramsStatus =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        // Sizes the spacer view to the real status bar height so the page content starts below the
        // status bar.
        paramsStatus.height = CommonUtil.getStatusBarHeight(context!!)
        requireView().findViewById<View>(R.id.mine_user_statusBar).layoutParams = paramsStatus
        // Stores the ad slot id that the card dialog's video option passes to loadRewardVideoAd.
        // It must be set before that option can work.
        rewardVideoADId = "YOUR_REWARD_VIDEO_AD_ID"
        // All of these views share this fragment as their click listener, and onClick tells them
        // apart by view id.
        requireView().findViewById<ImageView>(R.id.mine_user_avatar).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_user_card_num).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_user_poetry).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_user_logout).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_user_phone_bind).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_user_pwd).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_user_card_info).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_user_invite_copy).setOnClickListener(this)
        // The nickname field saves when the keyboard's Done action is pressed.
        requireView().findViewById<CSuperEditText>(R.id.mine_user_nick).setOnEidtorActionListener(object :CSuperEditText.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Other editor actions are ignored. Every path returns false, so the editor's default
            // handling of the action still runs.
            if (actionId==EditorInfo.IME_ACTION_DONE){
                // An empty nickname stops here with a toast and never reaches the backend.
                if (requireView().findViewById<CSuperEditText>(R.id.mine_user_nick).getTextValue().length==0){
                    ToastUtils.showLong("请输入要修改的名称")
                    return false
                }
                // Edits a fresh current-user object from the Bmob session. CommonInfo.user is only
                // replaced after the update succeeds, so a failed save leaves the cached user
                // unchanged.
                val user = BmobUser.getCurrentUser(User::class.java)
                user.userNick = requireView().findViewById<CSuperEditText>(R.id.mine_user_nick).getTextValue()
                user.update(object : UpdateListener() {
                    override fun done(e: BmobException?) {
                        if (e == null) {
                            CommonInfo.user=user
                            // On success the field is locked again. Focus and editing are turned
                            // off, the new nickname becomes the hint text, and the keyboard is
                            // hidden.
                            requireView().findViewById<CSuperEditText>(R.id.mine_user_nick).isFocusable=false
                            requireView().findViewById<CSuperEditText>(R.id.mine_user_nick).isFocusableInTouchMode=false
                            requireView().findViewById<CSuperEditText>(R.id.mine_user_nick).setHintText(
                                "昵称:"+CommonInfo.user!!.userNick)
                            requireView().findViewById<CSuperEditText>(R.id.mine_user_nick).setEditable(false)
                            KeyboardUtils.hideSoftInput(requireView().findViewById<CSuperEditText>(R.id.mine_user_nick))
                            ToastUtils.showLong("更新成功~")
                        } else {
                            ToastUtils.showLong("更新失败!")
                            // A general failure toast is always shown. A few error codes add a
                            // more specific message, and unknown codes are only logged.
                            when (e.errorCode) {
                                9003, 9004 -> {
                                    ToastUtils.showLong("文件上传失败")
                                }
                                9019 -> {
                                    ToastUtils.showLong("格式不正确")
                                }
                                9022 -> {
                                    ToastUtils.showLong("文件上传失败")
                                }
                                9016 -> {
                                    ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                }
                                else -> {
                                    Log.i("DDDDSSSVV", "CODE:::" + (e.errorCode))
                                }
                            }

                        }
                    }

                })
            }

                return false
            }

        })

    }


    /**
     * Called when the page becomes visible. With no cached user nothing is touched, so the views
     * keep whatever they showed before.
     */
    override fun onFragmentShow() {
        if (CommonInfo.user != null) {
            var imgUrl=""
            // A user with no uploaded header gets a fixed default image URL instead.
            if (CommonInfo.user?.useHeader==null){
                imgUrl="http://images.example/2020/04/07/be88d0e040f64dbe80164337c9d04442.png"
            }else{
                imgUrl=CommonInfo.user?.useHeader!!.url
            }
            ImageDisplay.display(
                requireView().findViewById<ImageView>(R.id.mine_user_avatar),
                imgUrl,
                360,
                R.drawable.icon_poetry_logo
            )
            // The nickname is shown as hint text, so the field stays empty until the user types a
            // new name.
            requireView().findViewById<CSuperEditText>(R.id.mine_user_nick).setHintText(
                "昵称:"+CommonInfo.user!!.userNick
            )
            requireView().findViewById<TextView>(R.id.mine_user_invite_code).text =
                "邀请码:" + CommonInfo.user!!.inviteCode
            requireView().findViewById<TextView>(R.id.mine_user_card_num).text =
                "" + CommonInfo.user!!.cardNum
            requireView().findViewById<TextView>(R.id.mine_user_invite_copy).visibility=View.VISIBLE
            // A null or false verified flag both count as unbound. The bind button reads "去绑定" in
            // that case and "解绑" when the phone is verified, matching the isBind value chosen in
            // onClick.
            if (CommonInfo.user?.mobilePhoneNumberVerified == null || CommonInfo.user?.mobilePhoneNumberVerified == false) {
                requireView().findViewById<TextView>(R.id.mine_user_phone).text = "手机号未绑定"
                requireView().findViewById<TextView>(R.id.mine_user_phone_bind).text =
                    "去绑定"
            } else {
                requireView().findViewById<TextView>(R.id.mine_user_phone).text =
                    CommonInfo.user!!.mobilePhoneNumber
                requireView().findViewById<TextView>(R.id.mine_user_phone_bind).text =
                    "解绑"
            }
            // Looks up the like-count record that points at the cached user.
            var query: BmobQuery<FpUserLikeNum> = BmobQuery()
            query.addWhereEqualTo("user", BmobPointer(CommonInfo.user))
            query.findObjects(object : FindListener<FpUserLikeNum>() {
                override fun done(your_sID_ll: MutableList<FpUserLikeNum>?, e: BmobException?) {
                    if (e == null) {
                        var num=0
                        // Only the first matching record is read. With no record the count shows
                        // 0.
                        if (your_sID_ll!!.size > 0) {
                            num=your_sID_ll[0].likeNum
                        }
                        requireView().findViewById<TextView>(R.id.mine_user_like_num).text ="" +
                                num
                    } else {
                        // Error 9016 gets a no-network toast, and other errors are only logged, so
                        // the like count keeps its old text.
                        when (e.errorCode) {
                            9016 -> {
                                ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                            }
                            else -> {
                                Log.i("DDDDSSSVV", "CODE:FpCupdate:" + (e.message))
                            }
                        }

                    }
                }
            })
        }

    }

    /**
     * Dispatches the taps wired in initView. Every branch except logout first checks for a cached
     * user and opens the login screen when there is none.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mine_user_avatar -> {
                if (CommonInfo.user == null) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                avatarSelectDialog.show()
            }
            R.id.mine_user_phone_bind -> {
                if (CommonInfo.user == null) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                // Sends 1 when the phone is not verified and 2 when it is, so BindPhoneActivity
                // opens in bind or unbind mode.
                var isBind = 1
                if (CommonInfo.user?.mobilePhoneNumberVerified != null && CommonInfo.user?.mobilePhoneNumberVerified == true) {
                    isBind = 2

                }
                startActivity(Intent(context, BindPhoneActivity::class.java).putExtra("isBindType", isBind))
            }
            R.id.mine_user_pwd -> {
                if (CommonInfo.user == null) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                // Changing the password requires a verified phone. Without one, the user is asked
                // to bind a phone first.
                if (CommonInfo.user?.mobilePhoneNumberVerified == null || CommonInfo.user?.mobilePhoneNumberVerified == false) {
                    ToastUtils.showLong("先绑定手机号哦~")
                    return
                }
                startActivity(Intent(context, ForgetPwdActivity::class.java))
            }
            // Opens a confirm dialog. The first callback only dismisses it, and the second
            // performs the logout.
            R.id.mine_user_logout -> {
                MainPresenter.showConfirmCancleDialog(
                    0,
                    "取消",
                    "确定",
                    "",
                    "是否退出？",
                    context!!,
                    resources,
                    {
                        it.dismiss()

                    }, {
                        it.dismiss()
                        // Clears the avatar on the cached user and then drops the cached user. It
                        // then ends the Bmob session and opens the login screen.
                        CommonInfo.user!!.useHeader = null
                        CommonInfo.user = null
                        BmobUser.logOut()
                        startActivity(Intent(context, LoginActivity::class.java))
                    })
            }
            R.id.mine_user_poetry -> {
                if (CommonInfo.user == null) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                // Both the poetry entry and the card-info entry open UserPoetryActivity with the
                // user serialized as JSON. Only contType differs: 0 here and 1 below.
                startActivity(
                    Intent(context, UserPoetryActivity::class.java).putExtra(
                        "contType",
                        0
                    ).putExtra("dataJson", CommonUtil.gson.toJson(CommonInfo.user))
                )
            }
            R.id.mine_user_card_info -> {
                if (CommonInfo.user == null) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                startActivity(
                    Intent(context, UserPoetryActivity::class.java).putExtra(
                        "contType",
                        1
                    ).putExtra("dataJson", CommonUtil.gson.toJson(CommonInfo.user))
                )
            }
            R.id.mine_user_invite_copy -> {
                if (CommonInfo.user == null) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                // Copies the user's invite code to the clipboard so it can be shared.
                Utils.copy(CommonInfo.user!!.inviteCode, context)
                ToastUtils.showLong("复制成功，可以去分享了~")
            }
            R.id.mine_user_card_num -> {
                if (CommonInfo.user == null) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                // The card count opens the card menu, which offers gifting or watching a video.
                cardTokenDialog.show()
            }
        }
    }

    /**
     * Built lazily like the avatar dialog. Position 0 gifts cards to another user, and position 1
     * loads a reward video.
     */
    private val cardTokenDialog: CBottomMenuDialog by lazy {
        CBottomMenuDialog.Builder(context)
            .setMenus(
                arrayOf(
                    "赠送好友", "观看视频 +10"
                )
            )
            .setOnBottomDialogClickListener(object : CBottomMenuDialog.OnBottomDialogClickListener {
                override fun onBottomDialogClick(dialog: CBottomMenuDialog?, position: Int) {
                    when (position) {
                        0 -> {
                            //赠送好友
                            val user=CommonInfo.user!!
                            // cardGaveEvent takes two callbacks. The second hands back a dialog,
                            // which is stored in mDialog so later steps can close it. The first
                            // receives the amount to give and the recipient's invite code.
                            MainPresenter.cardGaveEvent(context!!,{ cardNum,stringId->
                                if (cardNum>user.cardNum){
                                    ToastUtils.showLong("令卡不足了哦~")
                                    return@cardGaveEvent
                                }
                                // Shows a loading indicator that every result path below closes
                                // with dialogDismiss.
                                onShowLoading()
                                var query: BmobQuery<User> = BmobQuery()
                                // The recipient is found by matching its invite code.
                                query.addWhereEqualTo("inviteCode", stringId)
                                Log.i("DDDDSSSVV", "stringId:-------------:" + stringId)
                                query.findObjects(object : FindListener<User>() {
                                    override fun done(your_sID_ll: MutableList<User>?, e: BmobException?) {
                                        if (e == null) {
                                            if (your_sID_ll!!.size > 0) {
                                                // The balance is lowered before the update so the
                                                // saved record carries the new value. For example,
                                                // 20 minus 5 saves 15. If the update fails, the
                                                // failure branch adds the 5 back.
                                                user.cardNum -= cardNum
                                                user.update(object : UpdateListener() {
                                                    override fun done(e: BmobException?) {
                                                        // After the update, success or failure, the loading
                                                        // indicator and the gift dialog are closed.
                                                        dialogDismiss()
                                                        mDialog!!.dismiss()
                                                        if (e == null) {
                                                            //赠送卡片日志
                                                            var log=FpCard()
                                                            log.user=user
                                                            log.oUser=your_sID_ll[0]
                                                            log.cardNum = cardNum
                                                            log.save(object : SaveListener<String>() {
                                                                override fun done(objectId: String?, e: BmobException?) {
                                                                    if (e == null) {
                                                                        CommonInfo.user=user
                                                                        requireView().findViewById<TextView>(R.id.mine_user_card_num).text ="" +
                                                                                CommonInfo.user!!.cardNum
                                                                        ToastUtils.showLong("赠送成功~~~")
                                                                        // Also closes the card menu once the gift is
                                                                        // recorded.
                                                                        dialog!!.dismiss()
                                                                    } else {
                                                                        when (e.errorCode) {
                                                                            9016 -> {
                                                                                ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                                                            }
                                                                            else -> {
                                                                                ToastUtils.showLong("赠送失败~~~")
                                                                                Log.i("DDDDSSSVV", "CODE:sID-mupdate:" + (e.message))
                                                                            }
                                                                        }

                                                                    }
                                                                }
                                                            })
                                                        } else {
                                                            // Puts the amount back so the in-memory balance
                                                            // matches the backend again after a failed update.
                                                            user.cardNum += cardNum
                                                            when (e.errorCode) {
                                                                9016 -> {
                                                                    ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                                                }
                                                                else -> {
                                                                    ToastUtils.showLong("赠送失败~~~")
                                                                    Log.i("DDDDSSSVV", "CODE:sID-mupdate:" + (e.message))
                                                                }
                                                            }

                                                        }
                                                    }

                                                })
                                            }else{
                                                // No user has that invite code. Only the loading
                                                // indicator is closed, so the gift dialog stays open
                                                // for another try.
                                                dialogDismiss()
                                                ToastUtils.showLong("这个用户不存在哦~")
                                            }
                                        } else {
                                            // The lookup itself failed. Both the loading indicator
                                            // and the gift dialog are closed.
                                            dialogDismiss()
                                            mDialog!!.dismiss()
                                            when (e.errorCode) {
                                                9016 -> {
                                                    ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                                                }
                                                else -> {
                                                    Log.i("DDDDSSSVV", "CODE:sID-find:" + (e.message))
                                                }
                                            }

                                        }
                                    }
                                })

                            },{
                                // Keeps the gift dialog so the query and update callbacks can
                                // dismiss it.
                                mDialog=it
                            })

                        }
                        1 -> {
                            //广告
                            CSJAdManagerHolder
                                .getInstance()
                                .loadRewardVideoAd(rewardVideoADId, this@MineFragment)
                        }
                    }
                }
            })
            .create()
    }

    /**
     * Closes the card menu for callers outside this class. If the menu was never shown, reading
     * the lazy property builds it first.
     */
    fun cardTokenDialogDiss() {
        cardTokenDialog.dismiss()
    }

    /**
     * Handles results from the avatar camera and gallery pickers. Any other request code, or a
     * result that is not RESULT_OK, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> if (resultCode == Activity.RESULT_OK) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Path choice comes from the first selected item. The cropped file is preferred,
                // then the compressed file, then the original path.
                var showImage: String = ""
                if (selectList.isNotEmpty()) {
                    //判断要显示的本地路径
                    val media = selectList[0]
                    showImage = if (media.isCut) {
                        media.cutPath
                    } else if (media.isCompressed) {
                        media.compressPath
                    } else {
                        media.path
                    }
                }
                // The image is uploaded first. The user record is updated only after the upload
                // succeeds, so the stored header always refers to an uploaded file.
                var file: BmobFile = BmobFile(File(showImage))
                file.uploadblock(object : UploadFileListener() {
                    override fun done(e: BmobException?) {
                        if (e == null) {
                            // A fresh session user gets the uploaded file as its header. The
                            // cached user and the avatar view are replaced only after that update
                            // succeeds.
                            val user = BmobUser.getCurrentUser(User::class.java)
                            user.useHeader = file
                            user.update(object : UpdateListener() {
                                override fun done(e: BmobException?) {
                                    if (e == null) {
                                        CommonInfo.user = user
                                        ImageDisplay.display(
                                            requireView().findViewById<ImageView>(R.id.mine_user_avatar),
                                            CommonInfo.user?.useHeader!!.url,
                                            360,
                                            R.drawable.icon_poetry_logo
                                        )
                                        ToastUtils.showLong("更新成功~")
                                    } else {
                                        ToastUtils.showLong("更新失败!")
                                    }
                                }

                            })
                        } else {
                            ToastUtils.showLong("更新失败!")
                        }
                    }

                    // Upload progress is ignored, and the page changes only when the upload
                    // finishes.
                    override fun onProgress(value: Int?) {
                    }

                })
            }
        }
    }

    /**
     * 激励视频广告位 ID
     */
    private var rewardVideoADId = ""

    /**
     * Holds the most recently loaded reward ad so it can be shown.
     */
    private var mttRewardVideoAd: TTRewardVideoAd? = null
    /**
     * The reward is granted only when the ad SDK reports it verified. The balance always rises by
     * 10, whatever rewardAmount says. For example, 3 cards become 13, and the cached user and the
     * card count text change only after the update succeeds.
     */
    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String) {
        if (!rewardVerify) {
            return
        }
        val user = BmobUser.getCurrentUser(User::class.java)
        user.cardNum +=10
        user.update(object : UpdateListener() {
            override fun done(e: BmobException?) {
                if (e == null) {
                    CommonInfo.user=user
                    requireView().findViewById<TextView>(R.id.mine_user_card_num).text = "" + user.cardNum
                    ToastUtils.showLong("更新成功~")
                } else {
                    ToastUtils.showLong("更新失败!")
                }
            }

        })
    }

    /**
     * Shows the ad as soon as it loads, inside the hosting activity.
     */
    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
        mttRewardVideoAd = ad
        mttRewardVideoAd!!.showRewardVideoAd(activity)
    }

    /**
     * Skipping the video does nothing here. A reward is granted only through onRewardVerify.
     */
    override fun onRewardVSkipped() {
    }

    /**
     * Closing the ad needs no action, because the balance was already updated in onRewardVerify.
     */
    override fun onRewardVAdClose() {
    }
     /**
      * Set by the cardGaveEvent callback and dismissed by the gift flow's result handlers. It is
      * read with a non-null assertion there, so it must be set before those callbacks run.
      */
     var mDialog: Dialog? = null
    /**
     * Adds nothing to the base cleanup. The lazily built dialogs and the stored ad are left as
     * they are.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
