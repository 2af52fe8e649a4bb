package com.rensavex.common.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具
 */
public class IoUtils {

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    // 忽略关闭异常
                }
            }
        }
    }
}
