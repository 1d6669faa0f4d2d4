// Stand-in for Bmob's LogInListener: callback of the local backend, run on the main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Receives the logged-in user, or the error.
 */
public abstract class LogInListener<T> {

    public abstract void done(T user, BmobException e);
}
