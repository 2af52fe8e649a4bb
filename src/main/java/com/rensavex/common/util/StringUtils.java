package com.rensavex.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 字符串工具
 */
public class StringUtils {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String CHARS = LETTERS + "0123456789";
    private static final Random RANDOM = new SecureRandom();

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static int length(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    /**
     * 保留前 head 位与后 tail 位，中间用 * 号遮住（如手机号）
     */
    public static String mask(String s, int head, int tail) {
        if (s == null || s.length() <= head + tail) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - tail)).toString();
    }

    /**
     * 将 all 中的 part 部分设置为指定颜色
     */
    public static Spannable highlight(String all, String part, int color) {
        SpannableString span = new SpannableString(all);
        int start = isEmpty(part) ? -1 : all.indexOf(part);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static String randomString(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String randomLetter() {
        return String.valueOf(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
    }

    /**
     * 复制到剪贴板（在主线程中执行）
     */
    public static void copyToClipboard(final Context ctx, final String label, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText(label, text));
            }
        });
    }

    public static boolean matchUrl(String url, String target) {
        return url != null && target != null && url.startsWith(target);
    }

    /**
     * 去掉 file:// 前缀，得到文件路径
     */
    public static String toFile(String path) {
        if (path == null) {
            return "";
        }
        return path.startsWith("file://") ? path.substring("file://".length()) : path;
    }
}
