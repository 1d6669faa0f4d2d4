// Stand-in for Bmob's SaveListener: callback of the local backend, run on the main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Receives the new record's objectId (or the signed-up user), or the error.
 */
public abstract class SaveListener<T> {

    public abstract void done(T result, BmobException e);
}
