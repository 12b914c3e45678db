package com.midalio.database;

import java.io.Serializable;

/**
 * A bookmarked post as bookmarkFragment rebuilds it from a Contact; fields default to "".
 */
public class LatestPostModel implements Serializable {
    /**
     * Fields start as "" so unset values show as empty text, but a setter given null, as from a
     * NULL column, still stores null. The class is Serializable so it can go in a Bundle.
     */
    String id = "";
    String URL = "";
    String date = "";
    String title = "";
    String thumbnail = "";
    String Description = "";
    String ShareUrl = "";
    /**
     * Holds the author name, which is what the bookmark button stores in that position.
     */
    String Author = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setShareUrl(String shareUrl) {
        this.ShareUrl = shareUrl;
    }

    public void setAuthor(String author) {
        this.Author = author;
    }
}
