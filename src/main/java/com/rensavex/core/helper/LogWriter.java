/*
 * Queues log messages and appends each one, with a timestamp, to a per-day file in the crash
 * directory named after the app package. log adds the message to a shared list under a lock and
 * schedules one write task on a TaskExecutor. Each task removes the oldest queued message and
 * writes it.
 */
package com.rensavex.core.helper;

import com.rensavex.common.util.IoUtils;
import com.rensavex.common.util.TaskExecutor;
import com.rensavex.core.data.DataConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * 日志消息处理帮助类
 */
public class LogWriter {

    private static LogWriter instance;

    private byte[] lock = new byte[0];
    private TaskExecutor executor;

    private LinkedList<String> messages;

    private LogWriter() {
        executor = new TaskExecutor(2, 1);
    }

    public static LogWriter getInstance() {
        if (instance == null) {
            synchronized (LogWriter.class) {
                if (instance == null) {
                    instance = new LogWriter();
                }
            }
        }
        return instance;
    }

    public void log(String message) {
        synchronized (lock) {
            if (messages == null) {
                messages = new LinkedList<String>();
            }
            messages.add(message);
            // One task is scheduled per message, and each task takes exactly one entry, so the
            // queue drains as the tasks run.
            scheduleWrite();
        }
    }

    private void scheduleWrite() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                writeNext();
            }
        });
    }

    private void writeNext() {
        // New formatters are built on each call because SimpleDateFormat is not safe to share
        // between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
        StringBuilder writeContent = new StringBuilder();
        synchronized (lock) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            writeContent.append(dateFormat.format(new Date())).append(" ");
            // The message is removed under the lock; file I/O happens after the lock is released.
            writeContent.append(messages.removeFirst()).append("\n");
        }

        // 追加到当天的错误日志，初始化时由 ReportManager 上传
        File dir = new File(DataConstants.Paths.CRASH_DIR + SdkHelper.getContext().getPackageName());
        dir.mkdirs();
        // Files are named Error-yyyyMMdd.txt, so each day gets its own file.
        String name = "Error-" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + ".txt";
        FileWriter writer = null;
        try {
            // true opens in append mode, adding to the day's file rather than replacing it.
            writer = new FileWriter(new File(dir, name), true);
            writer.write(writeContent.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }
}
