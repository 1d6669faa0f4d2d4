// Stand-in for Bmob's DownloadFileListener: callback of BmobFile.download, run on the main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * done gets the saved file's path, or the error. onProgress gets the percentage copied and the
 * number of bytes copied.
 */
public abstract class DownloadFileListener {

    public abstract void done(String savePath, BmobException e);

    public void onProgress(Integer value, long copiedBytes) {
    }
}
