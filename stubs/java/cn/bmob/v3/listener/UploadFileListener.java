// Stand-in for Bmob's UploadFileListener: callback of BmobFile.uploadblock, run on the main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * done gets null once the file is in the backend's file store (url and filename set), or the
 * error. onProgress gets the percentage copied.
 */
public abstract class UploadFileListener {

    public abstract void done(BmobException e);

    public void onProgress(Integer value) {
    }
}
