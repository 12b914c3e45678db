/*
 * Holds one post's text fields as mutable Strings that begin as "", exposed through getters and
 * setters that do not copy, trim or check anything. The field set is the same as
 * CommunityPostModel's. HWRelativeSingleton keeps a shared list of these objects, so a change made
 * through a setter on a listed instance is seen by every reader of that list.
 */
package com.midalio.models;

import java.io.Serializable;

public class RelativePostModel implements Serializable {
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

    /**
     * The URL is stored as given with no parsing, so a malformed or empty value is kept as is.
     */
    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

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
     * Writes AuthorID, the field getAuthorID returns; there is no setter named setAuthorID.
     */
    public void setAuthor(String author) {
        this.AuthorID = author;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    /**
     * Separate from URL, so setting one leaves the other unchanged.
     */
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
