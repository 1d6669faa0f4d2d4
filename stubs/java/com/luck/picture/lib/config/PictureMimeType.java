// Stand-in for PictureSelector 2.x's PictureMimeType: media kinds and a file's MIME type by
// extension.
package com.luck.picture.lib.config;

import java.io.File;
import java.util.Locale;

/**
 * Media kinds: 1 image, 2 video, 3 audio (0 when the kind is unknown). fileToType gives a file's
 * MIME type from its extension and isPictureType maps a MIME type to its kind.
 */
public final class PictureMimeType {

    private static final String[][] EXTENSIONS = {
            {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
            {"webp", "image/webp"}, {"bmp", "image/bmp"},
            {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"mkv", "video/x-matroska"}, {"webm", "video/webm"},
            {"avi", "video/avi"}, {"mov", "video/quicktime"}, {"ts", "video/mp2t"},
            {"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"}, {"aac", "audio/aac"}, {"wav", "audio/x-wav"},
            {"ogg", "audio/ogg"}, {"amr", "audio/amr"}, {"flac", "audio/flac"},
    };

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    /**
     * The kind (ofImage, ofVideo or ofAudio) of a MIME type, or 0 when it is none of them.
     */
    public static int isPictureType(String pictureType) {
        if (pictureType == null) {
            return 0;
        }
        if (pictureType.startsWith("image")) {
            return ofImage();
        } else if (pictureType.startsWith("video")) {
            return ofVideo();
        } else if (pictureType.startsWith("audio")) {
            return ofAudio();
        }
        return 0;
    }

    /**
     * The MIME type of file from its extension, or "application/octet-stream" for an unknown one.
     */
    public static String fileToType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String extension = name.substring(dot + 1).toLowerCase(Locale.US);
            for (String[] entry : EXTENSIONS) {
                if (entry[0].equals(extension)) {
                    return entry[1];
                }
            }
        }
        return "application/octet-stream";
    }
}
