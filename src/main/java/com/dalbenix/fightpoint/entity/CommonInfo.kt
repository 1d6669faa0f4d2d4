/*
 * Keeps app-wide values in two SharedPreferences stores, the user as Gson JSON in one and flags,
 * counters and the voice name in the other. Each setter writes straight through to its store.
 */
package com.dalbenix.fightpoint.entity

import com.blankj.utilcode.util.SPUtils
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.fightpoint.entity.common.User

object CommonInfo {

    private val spUtil by lazy { SPUtils.getInstance("commonInfo") }

    private val spUserUtil by lazy { SPUtils.getInstance("myInfo") }

    /**
     * 记录用户信息
     */
    var user: User? = null
        get() {
            // The user is loaded only while the cached field is null; if parsing throws, it stays
            // null and the next read tries again.
            if (field == null) {
                val json = spUserUtil.getString("user", null)
                field = try {
                    CommonUtil.gson.fromJson(json, User::class.java)
                } catch (e: Exception) {
                    null
                }
            }
            return field
        }
        set(value) {
            field = value
            spUserUtil.put("user", CommonUtil.gson.toJson(field))
        }

    var isEventFlag: Boolean = false
        get() {
            // Read from storage on every access, so the backing field only holds a copy of the
            // last read.
            field = spUtil.getBoolean("isEventFlag", false)
            return field
        }
        set(value) {
            field = value
            spUtil.put("isEventFlag", field)
        }

    /**
     * 朗读次数
     */
    var readAloudCount: Int = 0
        get() {
            // Falls back to 3 when nothing has been saved, and is re-read on each access.
            field = spUtil.getInt("readAloudCount", 3)
            return field
        }
        set(value) {
            field = value
            spUtil.put("readAloudCount", field)
        }


    /**当前用户发音名称*/
    var voicerCont:String = ""
        get() {
            // An empty value counts as not loaded, so it is read from storage again on every
            // access until a non-empty name is found.
            if (field.isEmpty()) {
                field = spUtil.getString("voicerCont", "")
            }
            return field
        }
        set(value) {
            field = value
            spUtil.put("voicerCont", field)
        }
}
