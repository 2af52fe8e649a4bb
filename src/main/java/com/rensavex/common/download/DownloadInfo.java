/*
 * Holds the state of one download: source URL, target directory and file name, and total and
 * current byte counts. getProgress turns the counts into a clamped percentage, and getFile builds
 * the local path. The download code fills in an instance and keeps updating its current size as
 * bytes are written.
 */
package com.rensavex.common.download;

import java.io.File;
import java.util.Locale;

/**
 * <p>封装需要下载的文件的信息：下载地址 {@link #getUrl()}、
 * 下载文件的名称 {@link #getFileName()}、总大小 {@link #getTotalSize()}、当前大小 {@link #getCurrentSize()}</p>
 *
 */
public class DownloadInfo {

    private String url = "";
    private String fileName = "";
    private String directoryPath = "";
    /**
     * Both sizes start at -2, so until a size is set getProgress reports 0 because totalSize is
     * not positive.
     */
    private long totalSize = -2;
    private long currentSize = -2;

    public DownloadInfo(String url) {
        this.url = url;
    }

    /**
     * @return 待下载的文件地址
     */
    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
    }

    /**
     * @return 待下载的文件总大小
     */
    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * @return 已经下载的文件大小
     */
    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    /**
     * @return 当前对象的字符串表示
     */
    @Override
    public String toString() {
        return "DownloadInfo{" +
                "url='" + url + '\'' +
                ", fileName='" + fileName + '\'' +
                ", directoryPath='" + directoryPath + '\'' +
                ", totalSize=" + totalSize +
                ", currentSize=" + currentSize +
                ", progress=" + getProgress() + "% }";
    }

    /**
     * @return 已下载的百分比
     */
    public float getProgress() {
        float progress;
        if (totalSize <= 0) {
            progress = 0.0f;
        } else {
            // Rounds to two decimals by formatting with Locale.US, which gives a dot separator
            // that parseFloat accepts. For example, 1 of 3 bytes gives 33.333..., which becomes
            // 33.33.
            progress = Float.parseFloat(String.format(Locale.US, "%.2f", currentSize * 100f / totalSize));
            // Clamps the result to 0..100, so a negative current size or one beyond the total
            // never reports a value out of range.
            if (progress < 0.0f) {
                progress = 0.0f;
            }
            if (progress > 100.0f) {
                progress = 100.0f;
            }
        }
        return progress;
    }

    public File getFile() {
        // Builds the same directory-plus-name path that DownloadTask opens for writing.
        return new File(directoryPath + File.separator + fileName);
    }

}
