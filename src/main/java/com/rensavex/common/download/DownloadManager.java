/*
 * Keeps one shared registry that maps download URLs to running DownloadTask instances, so starting
 * a URL that is already registered does nothing. Tasks leave the map through cancel or cancelAll
 * here, or through remove, which a task calls itself when it completes, is cancelled or is
 * interrupted. All map operations are synchronized on the manager. queryFileStatus is a separate
 * static check: it reads the remote length on a background thread, looks for a local file named
 * with the same "name[length].ext" scheme, and reports back on the main thread.
 */
package com.rensavex.common.download;

import android.os.Handler;
import android.os.Looper;

import com.rensavex.common.http.HttpUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>维护所有的下载任务，防止重复下载同一个任务</p>
 * <p>主要功能：
 * <br> 1、启动下载
 * <br> 2、取消某个任务
 * <br> 3、取消全部任务
 * <br> 4、删除一个任务
 * <br> 5、查询已下载完成的任务
 * </p>
 *
 */
public class DownloadManager {

    private static final String TAG = Logger.makeTag("DownloadManager");

    private static  DownloadManager instance;
    private Map<String, DownloadTask> taskMap;

    private DownloadManager() {
    }

    /**
     * Creates the single instance lazily; the second null check inside the class lock stops two
     * threads that both saw null from creating two managers.
     */
    public static DownloadManager getInstance() {
        // 双重检查加锁
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * <p>开始下载任务</p>
     *
     * @param downloadConfig 下载信息 {@link DownloadConfig}
     * @see DownloadTask#start()
     */
    public synchronized void start(DownloadConfig downloadConfig) {
        if (taskMap == null) {
            taskMap = new HashMap<String, DownloadTask>();
        }
        // Keyed by URL, so a second start for a registered URL is ignored even if it brings a
        // different config or listener.
        if (!taskMap.containsKey(downloadConfig.mDownloadUrl)) {
            DownloadTask downloadTask = new DownloadTask(downloadConfig);
            taskMap.put(downloadConfig.mDownloadUrl, downloadTask);
            downloadTask.start();
        }
    }

    /**
     * <p>取消指定任务</p>
     *
     * @param url 要取消任务的下载地址
     * @see DownloadTask#cancel()
     */
    public synchronized void cancel(String url) {
        if (taskMap != null && !taskMap.isEmpty() && taskMap.containsKey(url)) {
            DownloadTask task = taskMap.get(url);
            // If the task is mid-transfer, it later reports onCancel and calls remove, which by
            // then finds no entry and does nothing.
            task.cancel();
            taskMap.remove(url);
        }
    }

    /**
     * <p>取消所有已添加任务</p>
     */
    public synchronized void cancelAll() {
        if (taskMap != null && !taskMap.isEmpty()) {
            // Cancels every task first, then clears the map in one step instead of removing
            // entries while iterating.
            for (Map.Entry<String, DownloadTask> entry : taskMap.entrySet()) {
                DownloadTask task = entry.getValue();
                task.cancel();
            }
            if (!taskMap.isEmpty()) {
                taskMap.clear();
            }
        }
    }

    /**
     * <p>从管理器中移除任务</p>
     *
     * @param url 要移除任务的下载地址
     */
    public synchronized void remove(String url) {
        if (taskMap.containsKey(url)) taskMap.remove(url);
    }

    public static interface Callback {
        /**
         * isDownloaded is true only together with a non-null file whose length matches the remote
         * size. realSize is the remote length, or 0 when it could not be obtained.
         */
        void onResult(boolean isDownloaded, File file, long realSize);
    }

    /**
     * <p>查询任务是否下载完成，且文件是否完整</p>
     *
     * @param url               文件下载地址
     * @param lockedDir         待下载文件存放目录
     * @param downloadCallback  回调
     */
    public static void queryFileStatus(final String url, final File lockedDir, final Callback downloadCallback) {
        // Every result, including the empty-URL case, is posted through this main-looper handler,
        // so the caller always receives it on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        if (StringUtils.isEmpty(url)) {
            if (downloadCallback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadCallback.onResult(false, null, 0L);
                    }
                });
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final long contentLength = HttpUtil.getContentLength(url);
                    // A non-positive length means the remote size is unknown, so no local file can
                    // be matched.
                    if (contentLength <= 0) {
                        if (downloadCallback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    downloadCallback.onResult(false, null, 0L);
                                }
                            });
                        }
                    } else if (lockedDir != null && lockedDir.exists() && lockedDir.isDirectory()){
                        // Builds the same name DownloadTask writes. For ".../app.apk" with length
                        // 47115784 the file is "app[47115784].apk"; a name with no dot gets no
                        // extension.
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        String extension = "";
                        if (fileName.contains(".")) {
                            extension = fileName.substring(fileName.lastIndexOf("."));
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        fileName = fileName + "[" + contentLength + "]";
                        fileName = fileName + extension;
                        final File result = new File(lockedDir, fileName);
                        if (downloadCallback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Existence and length are checked when the post runs on the
                                    // main thread, so a partial file with a smaller length reports
                                    // as not downloaded.
                                    if (result.exists() && result.length() == contentLength){
                                        downloadCallback.onResult(true, result, contentLength);
                                    } else {
                                        downloadCallback.onResult(false, null, contentLength);
                                    }
                                }
                            });
                        }
                    } else {
                        // A missing or non-directory lockedDir still reports the remote length, so
                        // the caller learns the size.
                        if (downloadCallback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    downloadCallback.onResult(false, null, contentLength);
                                }
                            });
                        }
                    }
                }
            }).start();
        }
    }

}
