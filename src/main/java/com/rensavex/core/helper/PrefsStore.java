/*
 * Keeps app settings in a private SharedPreferences file through one lazily created shared
 * instance. Strings go through CryptoUtil on write and back on read, while booleans, integers and
 * longs are stored as they are. Serializable objects become Java serialization bytes and then an
 * uppercase hex string via bytesToHex, and getObject reverses this with hexToBytes. String and
 * primitive writes use commit, but putObject uses apply. The static hex helpers share no state
 * with the instance.
 */
package com.rensavex.core.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.rensavex.common.util.CryptoUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 数据保存
 */

public class PrefsStore {
    private static final String TAG = Logger.makeTag("SPUtil");
    private SharedPreferences prefs;
    private static final String CHARSET = "UTF-8";
    private static PrefsStore instance;
    private static final String PREFS_NAME = "wp";

    private PrefsStore(Context context) {
        // The application context is used so that the instance held in the static field does not
        // keep a caller's Activity alive.
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used to build the instance; later calls ignore their
     * argument and return that same object.
     */
    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore(context);
                }
            }
        }
        return instance;
    }

    /** Byte 转换为 String */
    @SuppressLint("DefaultLocale")
    public static String bytesToHex(byte[] bArray) {
        if (bArray == null) return null;
        if (bArray.length == 0) return "";
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF turns a negative byte into 0..255 before formatting, so (byte)-1
            // gives "ff" instead of a sign-extended "ffffffff".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            // Values below 16 produce one digit, so a leading zero is added: 10 gives "a", which
            // becomes "0A".
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /** String 转换为 Byte */
    @SuppressLint("DefaultLocale")
    public static byte[] hexToBytes(String data) {
        // Uppercasing lets lowercase hex parse, and trim drops surrounding whitespace; an odd
        // length cannot form whole bytes, so null is returned.
        String hexString = data.toUpperCase().trim();
        if (hexString.length() % 2 != 0) return null;
        byte[] retData = new byte[hexString.length() / 2];
        // Each pass reads two characters: i is advanced once inside the body and once by the loop
        // header.
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;
            char hex_char1 = hexString.charAt(i);
            int int_ch1;
            // Subtracting 48 maps '0'..'9' to 0..9 and subtracting 55 maps 'A'..'F' to 10..15; the
            // first digit is the high nibble, hence *16. Any other character makes the whole
            // result null.
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch1 = (hex_char1 - 48) * 16;
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch1 = (hex_char1 - 55) * 16;
            else return null;
            i++;
            char hex_char2 = hexString.charAt(i);
            int int_ch2;
            if (hex_char2 >= '0' && hex_char2 <= '9')
                int_ch2 = (hex_char2 - 48);
            else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                int_ch2 = hex_char2 - 55;
            else return null;
            int_ch = int_ch1 + int_ch2;
            // After the inner increment i points at the second digit, so i/2 is the byte index;
            // "0A" gives 0*16+10 = 10 at index 0, and "FF" gives 255, which the cast stores as -1.
            retData[i / 2] = (byte) int_ch;
        }
        return retData;
    }

    /** 存入 String */
    public void putEncryptedString(String key, String value) {
        // Null or empty values are stored without encoding, and getString treats an empty stored
        // value as absent.
        if (!StringUtils.isEmpty(value)) {
            value = String.valueOf(CryptoUtil.encode(value.getBytes()));
        }
        // commit writes to disk before returning, unlike apply in putObject.
        this.prefs.edit().putString(key, value).commit();
    }

    /** 读取 String */
    public String getString(String key, String... defValue) {
        String data;
        // With a default given, an empty stored value or one equal to the default is returned as
        // the default without decoding, and any decoding failure also yields the default.
        if (defValue.length > 0) {
            String stringValue = this.prefs.getString(key, defValue[0]);
            if (StringUtils.isEmpty(stringValue) || stringValue.equals(defValue[0])) {
                data = defValue[0];
            } else {
                try {
                    data = new String(CryptoUtil.decode(stringValue.toCharArray()), CHARSET);
                } catch (Exception e) {
                    data = defValue[0];
                }
            }
        } else {
            // Without a default, a missing key gives "", and if decoding fails the raw stored text
            // is returned instead.
            String value = this.prefs.getString(key, "");
            if (StringUtils.isEmpty(value)) {
                data = "";
            } else {
                try {
                    data = new String(CryptoUtil.decode(value.toCharArray()), CHARSET);
                } catch (Exception e) {
                    data = value;
                }
            }
        }
        return data;
    }

    public void putBoolean(String key, Boolean value) {
        this.prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * Only the first vararg element is used as the default; any further ones are ignored, and
     * false applies when none is passed.
     */
    public Boolean getBoolean(String key, Boolean... defValue) {
        if (defValue.length > 0) {
            return this.prefs.getBoolean(key, defValue[0]);
        }
        return this.prefs.getBoolean(key, false);
    }

    /** 存入 Integer */
    public void putInteger(String key, Integer value) {
        this.prefs.edit().putInt(key, value).commit();
    }

    /** 读取 Integer */
    public Integer getInteger(String key, Integer... defValue) {
        // Same vararg rule as getBoolean, with 0 when no default is passed.
        if (defValue.length > 0) {
            return this.prefs.getInt(key, defValue[0]);
        }
        return this.prefs.getInt(key, 0);
    }

    public void putLong(String key, Long value) {
        this.prefs.edit().putLong(key, value).commit();
    }

    public Long getLong(String key, Long... defValue) {
        if (defValue.length > 0) {
            return this.prefs.getLong(key, defValue[0]);
        }
        // Falls back to 0L when no default is passed.
        return this.prefs.getLong(key, 0L);
    }

    public boolean contains(String key) {
        return this.prefs.contains(key);
    }

    /**
     * On an IOException, such as a NotSerializableException from a field that can't be serialized,
     * the failure is logged and nothing is stored under key.
     */
    public void putObject(String key, Serializable obj) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream os = null;
        try {
            os = new ObjectOutputStream(bos);
            os.writeObject(obj);
            String saveStr = bytesToHex(bos.toByteArray());
            // apply returns at once and writes to disk in the background.
            this.prefs.edit().putString(key, saveStr).apply();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(TAG, "Save Obj Failed");
        } finally {
            try {
                bos.close();
                if (os != null) os.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public Object getObject(String key) {
        // A missing key returns null before any decoding is tried.
        if (!this.prefs.contains(key)) return null;
        String value = this.prefs.getString(key, "");
        byte[] bytes = hexToBytes(value);
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInputStream is = null;
        Object obj = null;
        try {
            is = new ObjectInputStream(bis);
            // Any failure here, including ClassNotFoundException or corrupt bytes, is logged and
            // leaves obj null, so null means either absent or unreadable.
            obj = is.readObject();
        } catch (Exception e) {
            Logger.e(TAG, "readObject Failed");
        } finally {
            try {
                bis.close();
                if (is != null) is.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return obj;
    }
}
