package com.rensavex.common.util;

import java.lang.reflect.Method;

/**
 * 通过反射读取 android.os.SystemProperties
 */
public class SystemProperty {

    public static String get(String key, String def) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
