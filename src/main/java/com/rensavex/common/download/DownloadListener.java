package com.rensavex.common.download;

/**
 * <p>文件下载过程中的主要状态监听</p>
 *
 */
public interface DownloadListener {

    /**
     * <p>下载中，刷新当前下载进度</p>
     *
     * @param downloadInfo 下载文件的信息
     */
    void onDownloading(DownloadInfo downloadInfo);

    /**
     * <p>取消下载</p>
     *
     * @param downloadInfo 下载文件的信息
     * @param msg          下载取消原因
     */
    void onCancel(DownloadInfo downloadInfo, String msg);

    /**
     * <p>下载完成</p>
     *
     * @param downloadInfo 下载文件的信息
     */
    void onComplete(DownloadInfo downloadInfo);

    /**
     * <p>下载过程出异常：{@code java.net.UnknownHostException、IOException} 等</p>
     *
     * @param downloadInfo 下载文件的信息
     * @param msg          异常信息
     */
    void onInterrupt(DownloadInfo downloadInfo, String msg);

}
