/*
 * Holds three strings about one photo (its source, a local file path and a submit URL), all set by
 * the constructor.
 */
package com.selbelia.crm.transparentService.ui.event;

public class PhotoUploadEvent {
    public String photoSource;
    public String localPhotoPath;
    public String submitPhotoUrl;

    public PhotoUploadEvent(String photoSource, String localPhotoPath, String submitPhotoUrl) {
        this.photoSource = photoSource;
        this.localPhotoPath = localPhotoPath;
        this.submitPhotoUrl = submitPhotoUrl;
    }
}
