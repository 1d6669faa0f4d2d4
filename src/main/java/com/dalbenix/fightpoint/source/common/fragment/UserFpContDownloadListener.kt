/*
 * Handles the end of a Bmob file download into saveFile. Progress updates are ignored. On success,
 * a media-scanner broadcast for the file's URI is sent and a success toast shows. On failure, code
 * 9016 gets the no-network toast, and any other code gets a failure toast and a log line.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.content.Intent
import android.net.Uri
import android.util.Log
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.DownloadFileListener
import com.blankj.utilcode.util.ToastUtils
import java.io.File

internal class UserFpContDownloadListener(
    private val outer: ItemChildClickListener,
    private val saveFile: File
) : DownloadFileListener() {
    override fun onProgress(value: Int?, newworkSpeed: Long) {
    }

    override fun done(savePath: String?, e: BmobException?) {
        if (e == null) {
            // 通知系统相册刷新
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            // The URI is built from saveFile as passed in, not from the savePath given to the
            // callback.
            val uri: Uri = Uri.fromFile(saveFile)
            intent.data = uri
            outer.fragment.context!!.sendBroadcast(intent)
            // 下载完成，可使用本地路径
            ToastUtils.showLong("下载成功~~~")
        } else {
            when (e.errorCode) {
                9016 -> ToastUtils.showLong("无网络连接，请检查您的手机网络。")
                else -> {
                    ToastUtils.showLong("下载失败~~~")
                    Log.i("DDDDSSSVV", "CODE:::" + e.errorCode)
                }
            }
        }
    }
}
