package com.rensavex.common.util;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

/**
 * 文件读取工具
 */
public class FileUtils {

    /**
     * 按行读取文件，失败时返回 null
     */
    public static List<String> readLines(String path, String charset) {
        try {
            return Files.readAllLines(new File(path).toPath(), Charset.forName(charset));
        } catch (Exception e) {
            return null;
        }
    }
}
