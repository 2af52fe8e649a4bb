/*
 * Carries the three settings one download needs, a source URL, a target directory and a listener,
 * in public fields set by the constructor.
 */
package com.rensavex.common.download;

import java.io.File;

/**
 * <p>下载任务信息,请从 {@link DownloadManager#start(DownloadConfig)} 调用</p>
 *
 */
public class DownloadConfig {

    public String mDownloadUrl;
    public File mDownloadDir;
    public DownloadListener mDownloadListener;

    /**
     * Stores each argument as given, with no null or format checks, so parentDirectory lands in
     * mDownloadDir unchanged.
     */
    public DownloadConfig(String downloadUrl, File parentDirectory, DownloadListener downloadListener) {
        this.mDownloadUrl = downloadUrl;
        this.mDownloadDir = parentDirectory;
        this.mDownloadListener = downloadListener;
    }
}
