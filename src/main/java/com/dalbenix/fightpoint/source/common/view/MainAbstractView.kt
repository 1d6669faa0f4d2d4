/*
 * Groups the view contracts for the main, poetry and mine screens under one class; every contract
 * inherits getAbstractView, which returns one shared MainAbstractView created on first use.
 */
package com.dalbenix.fightpoint.source.common.view

import com.dalbenix.base.base.YXBaseMvpView
import com.dalbenix.fightpoint.entity.common.PoetryInfo
import com.dalbenix.wallpaper.feature.common.view.CommonView

import java.util.ArrayList

class MainAbstractView : CommonView() {

    interface BaseBookView : YXBaseMvpView {

        fun getAbstractView() = AbstractViewInstance.abstractView

    }

    class AbstractViewInstance {
        companion object {
            private var mAbstractView: MainAbstractView? = null
            /**
             * Created on the first read, then the same instance is returned on every later read.
             */
            val abstractView: MainAbstractView
                get() {
                    if (mAbstractView == null) {
                        mAbstractView = MainAbstractView()
                    }
                    return mAbstractView!!
                }
        }
    }

    interface MainView : BaseBookView

    interface PoetryView : BaseBookView {
        fun onPoetryInfoList(
            page: Int,
            poetryInfoList: ArrayList<PoetryInfo>?
        )
    }

    interface MineView : BaseBookView

}
