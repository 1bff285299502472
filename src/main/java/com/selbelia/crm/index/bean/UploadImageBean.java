package com.selbelia.crm.index.bean;

/**
 * The reply of a picture upload: where the file now lies on the FTP server.
 */
public class UploadImageBean {
    private String ftpFilePath;

    public String getFtpFilePath() {
        return ftpFilePath;
    }
}
