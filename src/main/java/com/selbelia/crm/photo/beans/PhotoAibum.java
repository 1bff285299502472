package com.selbelia.crm.photo.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One local album (a MediaStore bucket): its name, the image id of its cover, its image count
 * (as text), the newest modification time and its images.
 */
public class PhotoAibum implements Serializable {
    private String name;
    private int bitmap;
    private String count;
    private int lastModified;
    private ArrayList<PhotoItem> bitList = new ArrayList<PhotoItem>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBitmap() {
        return bitmap;
    }

    public void setBitmap(int bitmap) {
        this.bitmap = bitmap;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getLastModified() {
        return lastModified;
    }

    public void setLastModified(int lastModified) {
        this.lastModified = lastModified;
    }

    public ArrayList<PhotoItem> getBitList() {
        return bitList;
    }
}
