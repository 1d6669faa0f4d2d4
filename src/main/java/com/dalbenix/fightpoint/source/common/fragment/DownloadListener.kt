/*
 * Handles a finished file download. On success it asks the media scanner to index the saved file
 * and shows a success toast. On failure it shows a toast, with 9016 treated as no network.
 * Progress reports are ignored.
 */
package com.dalbenix.fightpoint.source.common.fragment

import android.content.Intent
import android.net.Uri
import android.util.Log
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.DownloadFileListener
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import java.io.File

class DownloadListener(val fragment: FpContFragment,val saveFile: File) :DownloadFileListener(){
    override fun done(savePath: String?, e: BmobException?) {
        if(e == null){
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            // Uses the file given at construction, not the savePath passed to the callback.
            intent.data = Uri.fromFile(saveFile)

            // Sent through the application, as the fragment may no longer be attached.
            Utils.getApp().sendBroadcast(intent)
            ToastUtils.showLong("下载成功~~~")
        }else{
            if(e.errorCode != 9016){
                ToastUtils.showLong("下载失败~~~")
                Log.i("DDDDSSSVV", "CODE:::" + e.errorCode)
            }else{
                ToastUtils.showLong("无网络连接，请检查您的手机网络。")
            }
        }
    }

    override fun onProgress(percent: Int?, total: Long) {

    }

}
