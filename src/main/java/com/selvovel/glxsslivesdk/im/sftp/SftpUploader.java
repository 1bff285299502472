package com.selvovel.glxsslivesdk.im.sftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.selvovel.logger.LLXLog;

/**
 * The SFTP server recordings and files are uploaded to (set by LLGlxssLiveClient.addSFTPInfo):
 * keeps its address and opens the channel with the served JSch.
 */
public class SftpUploader {
    private static final SftpUploader INSTANCE = new SftpUploader();
    private String host;
    private String user;
    private String password;
    private int port;
    private String downloadUrl;
    private ChannelSftp channel;

    public static SftpUploader getInstance() {
        return INSTANCE;
    }

    public synchronized void setServerInfo(String host, String user, String password, int port, String downloadUrl) {
        this.host = host;
        this.user = user;
        this.password = password;
        this.port = port;
        this.downloadUrl = downloadUrl;
    }

    /**
     * Blocks until the channel is open; a failure is only logged.
     */
    public synchronized void connect() {
        if (channel != null) {
            try {
                channel.getSession().disconnect();
            } catch (JSchException ignored) {
            }
            channel.disconnect();
            channel = null;
        }
        Session session = null;
        try {
            session = new JSch().getSession(user, host, port);
            session.setPassword(password);
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();
            channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect();
            LLXLog.i("sftp connected %s, files at %s", host, downloadUrl);
        } catch (JSchException e) {
            if (session != null) {
                session.disconnect();
            }
            channel = null;
            LLXLog.e("sftp connect failed", e);
        }
    }
}
