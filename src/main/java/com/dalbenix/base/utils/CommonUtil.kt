package com.dalbenix.base.utils

import android.content.Context
import com.google.gson.Gson
import java.security.MessageDigest

/**
 * 公共工具
 */
class CommonUtil {
    companion object {
        /**
         * Shared Gson. Kotlin reads it as CommonUtil.gson or CommonUtil.getGson(); the getter is
         * renamed on the JVM so it does not clash with getGson().
         */
        @get:JvmName("gsonInstance")
        val gson: Gson = Gson()

        fun getGson(): Gson = gson

        /**
         * 状态栏高度，取不到时为 0
         */
        fun getStatusBarHeight(context: Context): Int {
            val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
        }

        /**
         * MD5，32 位小写十六进制
         */
        fun string2MD5(str: String): String {
            val bytes = MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
            val sb = StringBuilder()
            for (b in bytes) {
                val v = b.toInt() and 0xff
                if (v < 0x10) sb.append('0')
                sb.append(Integer.toHexString(v))
            }
            return sb.toString()
        }
    }
}
