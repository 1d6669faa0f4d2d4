package com.dalbenix.fightpoint.entity.common;

/**
 * 诗词
 * One poem of the poetry API's newslist; Gson fills the fields by name.
 */
public class PoetryInfo {
    private String title;//标题
    private String author;//作者
    private String content;//内容
    private String yiwen;//译文

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getYiwen() {
        return yiwen;
    }

    public void setYiwen(String yiwen) {
        this.yiwen = yiwen;
    }
}
