// Stand-in for Bmob's BmobFile: a file kept in the local backend's file store.
package cn.bmob.v3.datatype;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;
import cn.bmob.v3.listener.UploadFileListener;

/**
 * uploadblock copies the local file into the store (files/bmob/files/&lt;id&gt;/&lt;name&gt;); url is
 * then the stored copy's absolute path, which image loaders, the player and download read
 * directly. Only filename and url are data (they go into records and JSON).
 */
public class BmobFile {

    private String filename;
    private String url;
    private transient File file;

    public BmobFile(File file) {
        this.file = file;
        this.filename = file.getName();
    }

    public String getFilename() {
        return filename;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Unlike Bmob's SDK, which uploads the file over the network in the background, this copy runs
     * on the calling thread, and only the callbacks are posted; onProgress is called once, with
     * 100.
     */
    public void uploadblock(final UploadFileListener listener) {
        BmobException error = null;
        try {
            File stored = new File(BmobStore.dir(), "files/" + BmobStore.newId() + "/" + filename);
            copy(file, stored);
            url = stored.getAbsolutePath();
        } catch (IOException e) {
            error = new BmobException(9004, "upload of " + file + " failed: " + e.getMessage());
        }
        final BmobException result = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    listener.onProgress(100);
                }
                listener.done(result);
            }
        });
    }

    /**
     * The bytes come from the local path in url, not from the network, and are copied on the
     * calling thread; onProgress is called once, with 100.
     */
    public void download(final File saveFile, final DownloadFileListener listener) {
        BmobException error = null;
        long copied = 0;
        try {
            if (url == null) {
                throw new IOException("the file has no url");
            }
            copied = copy(new File(url), saveFile);
        } catch (IOException e) {
            error = new BmobException(9015, "download of " + url + " failed: " + e.getMessage());
        }
        final BmobException result = error;
        final long bytes = copied;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    listener.onProgress(100, bytes);
                    listener.done(saveFile.getAbsolutePath(), null);
                } else {
                    listener.done(null, result);
                }
            }
        });
    }

    private static long copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        long total = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
        }
        return total;
    }
}
