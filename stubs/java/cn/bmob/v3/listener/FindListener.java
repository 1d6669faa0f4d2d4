// Stand-in for Bmob's FindListener: callback of the local backend, run on the main thread.
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.exception.BmobException;

/**
 * Receives found records (an empty list when none match), or the error.
 */
public abstract class FindListener<T> {

    public abstract void done(List<T> list, BmobException e);
}
