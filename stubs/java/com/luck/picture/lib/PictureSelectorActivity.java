// Stand-in for PictureSelector 2.x's picker screens: a file list for the gallery and a placeholder
// camera.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Gallery: lists the files of the asked kind found in shared storage (its top folder, and Pictures,
 * Movies, Music, Download and DCIM with their sub-folders), newest first; a tap returns that file.
 * Camera: there is no camera, so a small solid-colour PNG is written and returned as the shot.
 * The result intent holds an ArrayList of LocalMedia under PictureConfig.EXTRA_RESULT_SELECTION.
 */
public class PictureSelectorActivity extends Activity {

    static final String EXTRA_CHOOSE_MODE = "picture_choose_mode";
    static final String EXTRA_CAMERA = "picture_camera";
    static final String EXTRA_GIF = "picture_gif";

    private static final int SHOT_SIZE = 64;

    private final List<File> mFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            File shot = shoot();
            if (shot != null) {
                finishWith(shot);
            } else {
                finish();
            }
            return;
        }

        int chooseMode = getIntent().getIntExtra(EXTRA_CHOOSE_MODE, PictureMimeType.ofImage());
        boolean gif = getIntent().getBooleanExtra(EXTRA_GIF, false);
        File root = Environment.getExternalStorageDirectory();
        // Unlike the library, which queries MediaStore, this stub lists folders directly, so a
        // folder whose listFiles gives null, such as one it cannot read, is skipped without
        // notice.
        collect(root, false, chooseMode, gif);
        String[] folders = {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES,
                Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DCIM};
        for (String folder : folders) {
            collect(new File(root, folder), true, chooseMode, gif);
        }
        Collections.sort(mFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        List<String> names = new ArrayList<>();
        String rootPath = root.getAbsolutePath() + File.separator;
        for (File file : mFiles) {
            String path = file.getAbsolutePath();
            names.add(path.startsWith(rootPath) ? path.substring(rootPath.length()) : path);
        }
        ListView listView = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("没有找到文件");
        empty.setGravity(Gravity.CENTER);
        empty.setVisibility(View.GONE);
        listView.setEmptyView(empty);
        // A plain text list of paths, where the library shows a grid of thumbnails with selection
        // and preview.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finishWith(mFiles.get(position));
            }
        });
        FrameLayout content = new FrameLayout(this);
        content.addView(listView);
        content.addView(empty);
        setContentView(content);
    }

    private void collect(File dir, boolean recursive, int chooseMode, boolean gif) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (recursive) {
                    collect(child, true, chooseMode, gif);
                }
            } else {
                String type = PictureMimeType.fileToType(child);
                if (PictureMimeType.isPictureType(type) == chooseMode && (gif || !"image/gif".equals(type))) {
                    mFiles.add(child);
                }
            }
        }
    }

    /**
     * Writes the placeholder shot into the app's picture folder, or null when it can't be written.
     */
    private File shoot() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(SHOT_SIZE, SHOT_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return file;
    }

    private void finishWith(File file) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(new LocalMedia(file.getAbsolutePath()));
        Intent data = new Intent();
        data.putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
