// Stand-in for Bmob's SDK entry point: the backend is local (BmobStore), so no app key is checked.
package cn.bmob.v3;

import android.content.Context;

import java.io.File;

/**
 * Prepares the local backend's directory in the app's files dir.
 */
public class Bmob {

    public static void initialize(Context context, String appKey) {
        new File(context.getFilesDir(), "bmob").mkdirs();
    }
}
