/*
 * Tags and writes Android log output through static helpers, with every write call gated by one
 * shared static flag that starts off. Callers build tags with makeTag or the class-based variants,
 * then call the level methods or their short aliases, which pass straight to android.util.Log only
 * while the flag is on. init is the one method here that turns logging on from the device: it sets
 * the flag from whether a marker directory under the app's base directory holds a suitably named
 * file. restrictEnabled can afterwards only lower the flag, so it should run after init.
 */
package com.rensavex.common.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * 日志管理
 */
public class Logger {
    private static final String TAG_PREFIX = "Ew_";
    public static final String TAG = Logger.class.getSimpleName();
    private static final boolean DEBUG = true;
    private static final int MAX_TAG_LENGTH = 23;
    private static final int TAG_PREFIX_LENGTH = TAG_PREFIX.length();
    /**
     * Read by every log call; it stays false until setEnabled or init sets it.
     */
    private static boolean enabled = false;

    /**
     * make simple tag
     */
    public static String makeTag(String name) {

        // For long tag, truncate it and apply prefix
        String tag = name;

        // The prefix is 3 characters and the limit 23, so names over 20 characters are cut. A
        // 25-character name keeps its first 19 characters and becomes a 22-character tag; a
        // 20-character name is kept whole and gives 23. A null name throws here.
        if (tag.length() > MAX_TAG_LENGTH - TAG_PREFIX_LENGTH) {
            tag = TAG_PREFIX + tag.substring(0, MAX_TAG_LENGTH - TAG_PREFIX_LENGTH - 1);
        } else {
            tag = TAG_PREFIX + tag;
        }

        return tag;
    }

    /**
     * make class tag
     *
     * @param cls class
     * @return best log tag by class type
     */
    public static String makeClassTag(Class<?> cls) {
        return makeTag(cls.getSimpleName());
    }

    /**
     * make class tag with default prefix
     *
     * @param cls class
     * @return log tag with default prefix
     */
    public static String makePrefixedClassTag(Class<?> cls) {
        // Delegates unchanged, so it gives the same tag as makeClassTag.
        return makeClassTag(cls);
    }

////////////////////////////////////////////封装LOG//////////////////////////////////////////


    public static void verbose(String tag, String message) {
        if (enabled) {
            Log.v(tag, message);
        }
    }

    /**
     * String.format runs only when logging is on, so disabled calls cost no formatting; a bad
     * format string throws only while enabled.
     */
    public static void verbose(String tag, String format, Object... args) {
        if (enabled) {
            Log.v(tag, String.format(format, args));
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void debug(String tag, String format, Object... args) {
        if (enabled) {
            Log.d(tag, String.format(format, args));
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void info(String tag, String format, Object... args) {
        if (enabled) {
            Log.i(tag, String.format(format, args));
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void warn(String tag, String format, Object... args) {
        if (enabled) {
            Log.w(tag, String.format(format, args));
        }
    }

    public static void warn(String tag, String message, Throwable tr) {
        if (enabled) {
            Log.w(tag, message, tr);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void error(String tag, String format, Object... args) {
        if (enabled) {
            Log.e(tag, String.format(format, args));
        }
    }

    public static void error(String tag, String message, Throwable tr) {
        if (enabled) {
            Log.e(tag, message, tr);
        }
    }

    public static void d(String tag, String message) { debug(tag, message); }

    public static void d(String tag, String format, Object... args) { debug(tag, format, args); }

    public static void e(String tag, String message) { error(tag, message); }

    public static void e(String tag, String format, Object... args) { error(tag, format, args); }

////////////////////////////////////////////封装LOG//////////////////////////////////////////


    public static void setEnabled(boolean debugger) {
        enabled = debugger;
    }

    /**
     * 只能关闭日志，不能打开已关闭的日志
     */
    public static void restrictEnabled(boolean enabled) {
        // ANDs with the current flag: with logging off, restrictEnabled(true) leaves it off, and
        // restrictEnabled(false) always turns it off.
        Logger.enabled = Logger.enabled && enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void init(Context ctx) {
        setEnabled(checkLogFlag(ctx));
    }

    private static boolean checkLogFlag(Context ctx) {
        boolean flag=false;
        String LogFilesDir = "/EWanSdkLog";
        // The leading slash is part of the child name passed to File; the result is a directory
        // inside the app base directory.
        File writeFlagFile  = new File(AppUtils.getBaseDir(ctx), LogFilesDir);
        if(writeFlagFile.exists()&&writeFlagFile.isDirectory()) {
            // listFiles order is not defined by the platform, so which file is checked as the
            // first child depends on the file system.
            File[] children = writeFlagFile.listFiles();
            if(children != null && children.length>0) {
                try {
                    // 去掉文件扩展名后解密，与口令比对
                    String filename = children[0].getName().substring(0,children[0].getName().length()-4);
                    String ct = CryptoUtil.decrypt(filename);
                    // The flag is true only when the decrypted name equals this constant; any
                    // exception from decryption also leaves it false.
                    flag = ct.equals("490fadf94938a334b6823235fefb5d6c");
                }catch (Exception e){

                }

            }
        }
        return flag;
    }

}
