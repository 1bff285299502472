package com.selbelia.crm.photo.beans;

import java.io.Serializable;

/**
 * One image of a local album: its MediaStore id, file path, modification time and whether the
 * user ticked it.
 */
public class PhotoItem implements Serializable {
    private int photoID;
    private String path;
    private int lastModified;
    private boolean select;

    public PhotoItem(int photoID, String path, int lastModified) {
        this.photoID = photoID;
        this.path = path;
        this.lastModified = lastModified;
    }

    public int getPhotoID() {
        return photoID;
    }

    public String getPath() {
        return path;
    }

    public int getLastModified() {
        return lastModified;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
