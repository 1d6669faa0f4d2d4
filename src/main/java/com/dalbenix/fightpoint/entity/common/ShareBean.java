package com.dalbenix.fightpoint.entity.common;

import android.graphics.Bitmap;

/**
 * Carries the inputs for one share action in public fields: a type code, an image as a local path
 * or as bitmaps, a link, two icon URLs, a title and a description, with no behaviour of its own.
 */
public class ShareBean {
    /**
     * 表示要分享的对象类型
     */
    public int shareType;

    /**
     * 分享图片 file
     */
    public String imgLocalPath;
    /**
     * 分享图片 bitmap
     */
    public Bitmap bitmap;
    /**
     * 分享地址
     */
    public String shareUrl;

    /**
     * 分享图标地址
     */
    public String shareIcoUrl;

    /**
     * 分享图标地址
     */
    public String shareLogoIcoUrl;

    /**
     * 分享title
     */
    public String shareTitle;

    /**
     * 分享描述
     */
    public String shareDescription;

    /**
     * 分享图片
     */
    public Bitmap imgPath;

    public class UMShare {}
}
