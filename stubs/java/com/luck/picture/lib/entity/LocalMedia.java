// Stand-in for PictureSelector 2.x's LocalMedia: one picked file.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * A picked or shot file. Nothing is cropped or compressed here, so isCut and isCompressed are
 * false and the file is at getPath.
 */
public class LocalMedia implements Serializable {

    private String path;
    private String cutPath;
    private String compressPath;
    private boolean isCut;
    private boolean compressed;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCut() {
        return isCut;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
