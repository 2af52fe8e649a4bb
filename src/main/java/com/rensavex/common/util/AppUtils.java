package com.rensavex.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 应用目录与文件工具
 */
public class AppUtils {

    public static File getBaseDir(Context ctx) {
        return Environment.getExternalStorageDirectory();
    }

    public static String formatSize(long size) {
        if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1fKB", size / 1024f);
        }
        return String.format(Locale.getDefault(), "%.1fMB", size / 1024f / 1024f);
    }

    /**
     * 列出目录下的文件，按修改时间从旧到新排序
     */
    public static List<File> listFiles(String dir) {
        File[] files = new File(dir).listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) {
            list.addAll(Arrays.asList(files));
            list.sort(new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    int c = Long.compare(a.lastModified(), b.lastModified());
                    return c != 0 ? c : a.getName().compareTo(b.getName());
                }
            });
        }
        return list;
    }

    /**
     * 递归列出目录下的文件，加入 out
     */
    public static List<File> listFiles(String dir, List<File> out) {
        for (File f : listFiles(dir)) {
            if (f.isDirectory()) {
                listFiles(f.getAbsolutePath(), out);
            } else {
                out.add(f);
            }
        }
        return out;
    }

    public static StringBuffer readFile(File file, String charset) {
        StringBuffer sb = new StringBuffer();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            // 读取失败时返回已读到的内容
        }
        return sb;
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 只保留目录中最新的 keep 个文件
     */
    public static void keepNewestFiles(String dir, int keep) {
        List<File> files = listFiles(dir);
        for (int i = 0; i < files.size() - keep; i++) {
            files.get(i).delete();
        }
    }
}
