/*
 * Hosts one FpContFragment child at a time in the common_container area and switches it between
 * modes 0 and 1 with two title views. Tapping a title colours it red, colours the other grey and
 * loads the matching mode. The fragment field holds the child most recently created by
 * onLoadFragment, and the show and hide callbacks pass visibility on to it. The release button
 * opens ReleaseActivity for a result when CommonInfo holds a user, and LoginActivity otherwise.
 * showYWView fills an overlay card with text and slides it in.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.content.Intent
import android.graphics.Color
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalbenix.base.base.BaseFragment
import com.dalbenix.fightpoint.R
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.source.common.activity.LoginActivity
import com.dalbenix.fightpoint.source.common.activity.ReleaseActivity
import com.dalbenix.fightpoint.util.Utils
import com.dalbenix.fightpoint.view.MSTextView

class CommonFragment : BaseFragment(){

    /**
     * Set only by onLoadFragment, so the safe calls in onFragmentShow and onFragmentHidden do
     * nothing until a child has been loaded.
     */
    var fragment: FpContFragment? = null

    override fun initPresenter() {
    }

    override fun initView() {
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT)
        params.height = Utils.getStatusBarHeight(context!!)
        // Loads mode 1 before any tap, the same mode the all-title listener loads.
        onLoadFragment(1)
        // Both title listeners recolour the two titles before loading, so after any tap exactly
        // one title is red: collect loads mode 0 and all loads mode 1.
        requireView().findViewById<TextView>(R.id.common_container_title_collect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<TextView>(R.id.common_container_title_collect).setTextColor(
                    Color.parseColor("#F54734")
                )
                requireView().findViewById<TextView>(R.id.common_container_title_all).setTextColor(
                    Color.parseColor("#444444")
                )
                onLoadFragment(0)
            }
        })
        requireView().findViewById<TextView>(R.id.common_container_title_all).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<TextView>(R.id.common_container_title_collect).setTextColor(
                    Color.parseColor("#444444")
                )
                requireView().findViewById<TextView>(R.id.common_container_title_all).setTextColor(
                    Color.parseColor("#F54734")
                )
                onLoadFragment(1)
            }
        })
        requireView().findViewById<ImageView>(R.id.common_container_release).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // With no stored user, the tap only opens login and returns, and the release
                // screen is not started.
                if(CommonInfo.user == null){
                    val intent = Intent(context, LoginActivity::class.java)
                    startActivity(intent)
                    return
                }
                val intent = Intent(context, ReleaseActivity::class.java)
                // The poetry fields are sent as empty strings with releaseType 1, and request code
                // 11002 marks this launch when its result returns to onActivityResult.
                intent.putExtra("poetryTitle","")
                intent.putExtra("poetryAuthor","")
                intent.putExtra("poetryCont","")
                intent.putExtra("poetryTranslation","")
                intent.putExtra("releaseType",1)
                startActivityForResult(intent, 11002)
            }
        })
    }

    /**
     * Each call sets the listeners again and replaces the earlier ones, so repeated calls do not
     * stack handlers. Close hides the card with GONE, and the card's own empty listener stops taps
     * from reaching the views under it.
     */
    fun showYWView(text : String){
        requireView().findViewById<ImageView>(R.id.list_container_card_yw_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var frameLayout = requireView().findViewById<FrameLayout>(R.id.list_container_card_yw)
                frameLayout.visibility = View.GONE
            }
        })
        requireView().findViewById<FrameLayout>(R.id.list_container_card_yw).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                //消费点击事件，不做处理
            }
        })
        var list_container_yw = requireView().findViewById<MSTextView>(R.id.list_container_yw)
        // ScrollingMovementMethod lets long text scroll inside the text view instead of being cut
        // off at its bounds.
        list_container_yw.movementMethod = ScrollingMovementMethod.getInstance()
        var frameLayout = requireView().findViewById<FrameLayout>(R.id.list_container_card_yw)
        frameLayout.visibility = View.VISIBLE
        val anim: Animation = AnimationUtils.loadAnimation(context, R.anim.dialog_in_translate)
        var textView = requireView().findViewById<MSTextView>(R.id.list_container_yw)
        textView.text = text
        requireView().findViewById<FrameLayout>(R.id.list_container_card_yw).startAnimation(anim)

    }
    fun onLoadFragment(type : Int){
        when(type){
            0 -> fragment=FpContFragment.newInstance(0,"")
            1 -> fragment=FpContFragment.newInstance(1,"")
        }
        if(null==fragment) return
        childFragmentManager.beginTransaction().replace(R.id.common_container,fragment!!).commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_container
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        try{
            fragment?.onShow()
        }catch (e : Exception){
            //忽略子页面显示时的异常
        }
    }

    override fun onFragmentHidden() {
        super.onFragmentHidden()
        // Unlike onShow above, onHidden is not wrapped in try, so an exception thrown here
        // propagates.
        fragment?.onHidden()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
