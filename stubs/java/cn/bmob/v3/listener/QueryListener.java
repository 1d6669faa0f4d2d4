// Stand-in for Bmob's QueryListener: callback of the local backend, run on the main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Receives the queried value, or the error.
 */
public abstract class QueryListener<T> {

    public abstract void done(T result, BmobException e);
}
