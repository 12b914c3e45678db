/*
 * Holds one post's text fields as mutable Strings, each starting as "" so a getter returns ""
 * rather than null until its setter runs. Every field is written by a plain setter and read back
 * by a matching getter, with no checks or conversion. Implementing Serializable lets a whole
 * instance go through Java serialization, since all its state is Strings. Youtubeid is the one
 * field this class has beyond the other post models in this package.
 */
package com.midalio.models;

import java.io.Serializable;

public class CommunityHorizontalPostModel implements Serializable {
    String id = "";
    String URL = "";
    String date = "";
    String title = "";
    String thumbnail = "";

    String Description = "";
    String ShareUrl = "";
    /**
     * Written only through setAuthor, not a setter named after the field, so code that fills an
     * instance must call setAuthor to change what getAuthorID returns.
     */
    String AuthorID = "";
    String AuthorName = "";
    String AuthorDescription = "";
    String AuthorImage = "";
    String Youtubeid = "";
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

    public String getYoutubeid() {
        return Youtubeid;
    }

    /**
     * Stores the argument as given, so passing null replaces the empty default and getYoutubeid
     * then returns null.
     */
    public void setYoutubeid(String youtubeid) {
        Youtubeid = youtubeid;
    }
}
