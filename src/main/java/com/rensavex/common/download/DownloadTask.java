/*
 * Runs one resumable HTTP download for a DownloadConfig on the task's own TaskExecutor.
 * createDownloadInfo asks HttpUtil for the remote length and prepares the local "name[length].ext"
 * file. download then requests the remaining bytes with a Range header and writes them through a
 * RandomAccessFile. A separate refresh thread raises a flag every REFRESH_INTERVAL_MS to throttle
 * progress reports. The wrapper listener built in start removes the task from DownloadManager and
 * stops the refresh thread on any final event, then posts the caller's listener on the main
 * thread.
 */
package com.rensavex.common.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rensavex.common.http.HttpUtil;
import com.rensavex.common.util.IoUtils;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>处理具体的下载现场</p>
 * <p>使用 {@link TaskExecutor} 来创建执行下载任务的线程</p>
 * <p>开启一个子线程单独来监听当前已经下载的进度信息</p>
 *
 */
public class DownloadTask {

    private static final String TAG = Logger.makeTag("DownloadTask");

    private DownloadConfig config;

    private TaskExecutor executor;
    /**
     * Written by cancel on a caller's thread and read by the copy loop on the executor thread,
     * hence volatile.
     */
    private volatile boolean isCancelled;

    /*处理 UI 信息更新线程*/
    private Handler handler;
    private Thread refreshThread;
    /**
     * Set to true by the refresh thread and cleared by the copy loop after it reports, so at most
     * one onDownloading is sent per interval.
     */
    private volatile boolean isShouldRefresh;

    private static final long REFRESH_INTERVAL_MS = 500;

    public DownloadTask(DownloadConfig config) {
        this.config = config;
        this.handler = new Handler(Looper.getMainLooper());
        this.executor = new TaskExecutor(2, 1);
    }

    /**
     * <p>启动下载任务，下载过程中的各种状态会通过 {@link DownloadListener} 的扩展方法通知到调用者</p>
     * <p>同一个下载任务不能执行多次</p>
     *
     * @see DownloadListener
     */
    public synchronized void start() {
        isCancelled = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final DownloadListener listener = config.mDownloadListener;
                // Returns null when the remote length is unknown. download then reports
                // onInterrupt with a null info, which the wrapper's log line handles.
                final DownloadInfo downloadInfo = createDownloadInfo(config.mDownloadUrl, config.mDownloadDir.getAbsolutePath());

                download(downloadInfo, new DownloadListener() {
                    @Override
                    public void onDownloading(final DownloadInfo downloadInfo) {
                        // The caller receives the same DownloadInfo object that the copy loop
                        // keeps updating, so values read on the main thread may already be newer
                        // than this log line.
                        Logger.debug(TAG, "onDownloading: %s(%.2f%%)", downloadInfo.getFileName(), downloadInfo.getProgress());
                        if (listener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloading(downloadInfo);
                                }
                            });
                        }
                    }

                    @Override
                    public void onComplete(final DownloadInfo downloadInfo) {
                        Logger.error(TAG, "onComplete: %s", downloadInfo.getFileName());
                        // Every final event follows the same order: drop the URL from the manager
                        // so it can be started again, stop the refresh thread, then notify the
                        // caller.
                        removeFromManager();
                        stopRefreshUI();
                        if (listener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onComplete(downloadInfo);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel(final DownloadInfo downloadInfo, final String msg) {
                        Logger.warn(TAG, "onCancel: %s(%s)", downloadInfo.getFileName(), msg);
                        removeFromManager();
                        stopRefreshUI();
                        if (listener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCancel(downloadInfo, msg);
                                }
                            });
                        }
                    }

                    @Override
                    public void onInterrupt(final DownloadInfo downloadInfo, final String msg) {
                        Logger.error(TAG, "onInterrupt: %s(%s)", downloadInfo == null ? "null" : downloadInfo.getFileName(), msg);
                        removeFromManager();
                        stopRefreshUI();
                        if (listener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onInterrupt(downloadInfo, msg);
                                }
                            });
                        }
                    }
                });

            }
        });
    }

    /**
     * <p>创建开始下载时的下载信息 {@link DownloadInfo}</p>
     * <p>如果本地已有的同名文件大于文件总大小，会在下载之前删除该文件，再重新下载</p>
     *
     * @param url     下载的文件地址
     * @param dirPath 文件保存的路径
     * @return 下载文件信息
     */
    private DownloadInfo createDownloadInfo(String url, String dirPath) {
        DownloadInfo info;
        long contentLength = HttpUtil.getContentLength(url);
        // A non-positive length, whether unknown or failed, yields null, which download treats as
        // a URL or network error.
        if (contentLength <= 0) {
            info = null;
        } else {
            info = new DownloadInfo(url);
            // For ".../app.apk" with length 47115784 this produces "app[47115784].apk", so remote
            // files of different sizes never share a local name.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String extension = "";
            if (fileName.contains(".")) {
                extension = fileName.substring(fileName.lastIndexOf("."));
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            } else {
                Logger.warn(TAG, "createDownloadInfo: Extension is inValid: %s", fileName);
            }
            fileName = fileName + "[" + contentLength + "]";
            fileName = fileName + extension;
            info.setFileName(fileName);
            info.setTotalSize(contentLength);
            info.setDirectoryPath(dirPath);
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File apk = new File(dir, fileName);
            Log.e(TAG, apk.getAbsolutePath());
            // A local file longer than the remote length cannot be a partial copy of it, so it is
            // deleted and the download starts from zero.
            if (apk.exists() && apk.length() > contentLength) {
                apk.delete();
            }
            if (!apk.exists()) {
                try {
                    apk.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The existing file length becomes the resume offset. If createNewFile failed, the
            // file does not exist and length() returns 0.
            info.setCurrentSize(apk.length());
        }
        return info;
    }

    /**
     * <p>开始下载</p>
     * <p>下载的文件保存在 {@link DownloadConfig#mDownloadDir} 目录中，文件名
     * 类似： apk[47115784].apk</p>
     *
     * @param downloadInfo 已经下载的文件信息
     * @param listener     Call {@link DownloadListener} methods when download is changed.
     */
    private void download(DownloadInfo downloadInfo, DownloadListener listener) {
        if (downloadInfo == null) {
            listener.onInterrupt(downloadInfo, "Download Url Error or Network Disconnected!");
        } else if (downloadInfo.getCurrentSize() == downloadInfo.getTotalSize() && downloadInfo.getTotalSize() > 0) {
            listener.onComplete(downloadInfo);
        } else if (downloadInfo.getCurrentSize() < downloadInfo.getTotalSize()) {
            String path = downloadInfo.getUrl();
            // 已下载文件的长度
            long currentSize = downloadInfo.getCurrentSize();
            // 文件总长度
            long fileSize = downloadInfo.getTotalSize();
            if (fileSize < 0) {
                listener.onCancel(downloadInfo, "Download Url Error");
                return;
            }

            // 开始下载
            InputStream is = null;
            RandomAccessFile randomAccessFile = null;
            // Reports the starting progress once before connecting, so a resumed download shows
            // its saved percentage at once.
            listener.onDownloading(downloadInfo);
            try {
                final URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);

                // 设置连接超时 10s，读取超时 25s
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(25000);
                //设置请求头
                conn.setRequestProperty("Connection", "Keep-Alive");
                //设置请求头，Range，从已下载的位置开始
                conn.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
                // Headers are set before connecting. After 1024 saved bytes, the Range value is
                // "bytes=1024-", asking for everything from that offset.
                conn.connect();
                // A 200 response means the server sent the whole file instead of the requested
                // range, so writing restarts at offset 0; any other success code keeps the saved
                // offset.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 服务器不支持断点续传，返回的是整个文件：从头写入
                    currentSize = 0;
                }

                is = conn.getInputStream();
                if (is == null) {
                    listener.onCancel(downloadInfo, "No InputStream");
                    return;
                }

                File file = new File(downloadInfo.getDirectoryPath() + File.separator + downloadInfo.getFileName());
                randomAccessFile = new RandomAccessFile(file, "rw");
                // Seeks to the resume offset so new bytes overwrite or extend the file at exactly
                // that point.
                randomAccessFile.seek(currentSize);

                byte[] buffer = new byte[8192];
                int len;
                // Started only after the stream and file are open; stopRefreshUI is still called
                // on earlier returns but finds no live thread.
                startRefreshUI();
                while ((len = is.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, len);
                    currentSize = currentSize + len;
                    downloadInfo.setCurrentSize(currentSize);
                    if (isShouldRefresh) {
                        listener.onDownloading(downloadInfo);
                        isShouldRefresh = false;
                    }
                    // Cancellation is seen only after a read returns, so a blocked read delays it
                    // until data arrives or the 25 s read timeout fires.
                    if (isCancelled) break;
                }
                // Any shortfall, such as 900 of 1000 bytes, is reported as onCancel, whether it
                // came from cancel or from a stream that ended early.
                if (currentSize == fileSize) {
                    listener.onComplete(downloadInfo);
                } else {
                    listener.onCancel(downloadInfo, "Cancel Download");
                }
            } catch (Exception e) {
                // Covers connection, timeout and file errors. The bytes already written stay on
                // disk, so a later start resumes from their length.
                listener.onInterrupt(downloadInfo, "Exception" + e);
            } finally {
                IoUtils.closeQuietly(is, randomAccessFile);
            }
        } else {
            // Reached when the current size is above the total or the total is negative; the two
            // messages tell these cases apart.
            if (downloadInfo.getTotalSize() < 0) {
                listener.onInterrupt(downloadInfo, "Download Url Error!");
            } else {
                listener.onInterrupt(downloadInfo, "Local File Size is Invalid!");
            }
        }
    }

    private synchronized void startRefreshUI() {
        // A new thread is created for each download. It loops until interrupted, and an interrupt
        // during sleep ends it through the catch.
        refreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(REFRESH_INTERVAL_MS);
                        isShouldRefresh = true;
                        Log.w(TAG, "refreshing");
                    }
                } catch (InterruptedException e) {
                    // 被 stopRefreshUI 中断时结束刷新
                }
            }
        });
        refreshThread.start();
    }

    private synchronized void stopRefreshUI() {
        // Several final paths call this; the null and isAlive checks make repeat calls do nothing.
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
            Log.e(TAG, "stopRefreshUI");
        }
    }

    public synchronized void cancel() {
        isCancelled = true;
        stopRefreshUI();
        // Shuts down the task's executor once; the copy loop itself ends through isCancelled.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    private void removeFromManager() {
        // Lets DownloadManager accept the same URL again; the manager's own cancel may already
        // have removed the entry.
        DownloadManager.getInstance().remove(config.mDownloadUrl);
    }

}
