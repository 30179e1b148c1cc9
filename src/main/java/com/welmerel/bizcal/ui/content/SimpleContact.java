package com.welmerel.bizcal.ui.content;

/**
 * A contact reduced to what the attendee and sharing screens use: email address, display name and
 * photo thumbnail uri.
 */
public class SimpleContact {

    private String email;
    private String name;
    private String photoThumbnailUri;

    public SimpleContact(String email, String name, String photoThumbnailUri) {
        this.email = email;
        this.name = name;
        this.photoThumbnailUri = photoThumbnailUri;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoThumbnailUri() {
        return photoThumbnailUri;
    }

    public void setPhotoThumbnailUri(String photoThumbnailUri) {
        this.photoThumbnailUri = photoThumbnailUri;
    }
}
