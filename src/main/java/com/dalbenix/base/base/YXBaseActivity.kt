/*
 * Base activity that applies the language configuration both to the base context and in onCreate.
 * It then sets the layout, calls initPresenter before init so init can use the presenter, and
 * registers with EventBus. The finish helpers close activities by posting events that every
 * registered instance receives.
 */
package com.dalbenix.base.base

import android.content.Context
import android.os.Bundle

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

import com.dalbenix.base.utils.MultiLanguageUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @Description 基础Activity抽取
 */

abstract class YXBaseActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MultiLanguageUtil.getInstance().setConfiguration(applicationContext)
        setContentView(getLayoutId())
        initPresenter()
        init(savedInstanceState)
        // Registration comes after init and is undone in onDestroy, so only activities that are
        // alive receive finish events.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MultiLanguageUtil.getInstance().setConfiguration(newBase))
    }

    /**
     * Retrieve the layout id to be set as this activity's content layout through
     * [setContentView].
     */
    @LayoutRes
    abstract fun getLayoutId():Int


    /**
     * Initialize the presenter.
     */
    abstract fun initPresenter()

    abstract fun init(savedInstanceState: Bundle?)
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * 当前 Activity finish 广播
     *
     * @param clazz
     */
    protected fun <T : YXBaseActivity> finish(clazz: Class<T>) {
        // Every registered instance whose class has the same simple name finishes, including the
        // sender if it matches.
        EventBus.getDefault().post(clazz)
    }

    protected fun finishAll() {
        EventBus.getDefault().post(FinishAll())
    }

    @Subscribe
    fun onReceiveFinish(clazz: Class<Any>) {
        // Matching uses the simple name only, so same-named classes in different packages both
        // finish.
        if (javaClass.simpleName == clazz.simpleName) {
            finish()
        }
    }

    @Subscribe
    fun onReceiveFinish(finishAll: FinishAll) {
        // Every registered activity finishes, including the one that posted.
        finish()
    }


    class FinishAll
}
