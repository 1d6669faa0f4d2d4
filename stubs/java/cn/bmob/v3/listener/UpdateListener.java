// Stand-in for Bmob's UpdateListener: callback of the local backend, run on the main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Receives null on success, or the error.
 */
public abstract class UpdateListener {

    public abstract void done(BmobException e);
}
