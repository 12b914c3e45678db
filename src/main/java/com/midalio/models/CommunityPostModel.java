/*
 * Holds one post's text fields as mutable Strings, each starting as "" so an unset field reads
 * back empty rather than null. Each setter stores its argument unchanged and each getter returns
 * it, so nothing checks URLs, dates or ids. It has the same twelve fields and accessors as the
 * vertical and relative post models in this package, but it is a separate type, so its instances
 * cannot be stored in their lists.
 */
package com.midalio.models;

import java.io.Serializable;

public class CommunityPostModel implements Serializable {
    String id = "";
    String URL = "";
    String date = "";
    String title = "";
    String thumbnail = "";
    String Description = "";
    String ShareUrl = "";
    String AuthorID = "";
    String AuthorName = "";
    String AuthorDescription = "";
    String AuthorImage = "";
    String MediumImage = "";

    public String getMediumImage() {
        return MediumImage;
    }

    public void setMediumImage(String mediumImage) {
        MediumImage = mediumImage;
    }

    public String getId() {
        return id;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * No uniqueness is enforced, so two instances can carry the same id.
     */
    public void setId(String id) {
        this.id = id;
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

    public String getAuthorID() {
        return AuthorID;
    }

    /**
     * Despite its name, this setter writes AuthorID, and it is the only way to set the value
     * getAuthorID returns.
     */
    public void setAuthor(String author) {
        this.AuthorID = author;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.ShareUrl = shareUrl;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getAuthorName() {
        return AuthorName;
    }

    public void setAuthorName(String authorName) {
        this.AuthorName = authorName;
    }

    public String getAuthorDescription() {
        return AuthorDescription;
    }

    public void setAuthorDescription(String authorDescription) {
        this.AuthorDescription = authorDescription;
    }

    public String getAuthorImage() {
        return AuthorImage;
    }

    public void setAuthorImage(String authorImage) {
        this.AuthorImage = authorImage;
    }
}
