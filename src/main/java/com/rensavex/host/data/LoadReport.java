/*
 * Collects the outcome of a plugin load attempt and flattens it into a string map or JSON. The
 * data covers version numbers, SDK modes, timing, size, path, message and an accumulated list of
 * result codes. Callers fill fields through setters in any order, and setResultCode may be called
 * repeatedly to append codes. toMap reads the current host version and sub-version from
 * SdkVersionInfo at call time instead of storing them, and toJson serialises that same map.
 */
package com.rensavex.host.data;

import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.SdkVersionInfo;
import com.rensavex.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LoadReport {
    /* 上报结果码 */
    public static final int CODE_121 = 121;
    public static final int CODE_122 = 122;
    public static final int CODE_123 = 123;
    public static final int CODE_124 = 124;
    public static final int CODE_117 = 117;
    public static final int CODE_118 = 118;
    public static final int CODE_119 = 119;
    public static final int CODE_120 = 120;
    public static final int CODE_107 = 107;
    public static final int CODE_108 = 108;
    public static final int CODE_109 = 109;
    public static final int CODE_110 = 110;
    public static final int CODE_111 = 111;
    public static final int CODE_112 = 112;
    public static final int CODE_113 = 113;
    public static final int CODE_114 = 114;
    public static final int CODE_115 = 115;
    public static final int CODE_116 = 116;
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    /**
     * -1 marks no code, but setResultCode has no special case for it, so passing it would still
     * add "-1" to the list.
     */
    public static final int CODE_NONE = -1;
    /**
     * 最终结果代码
     */
    private String resultCode = "";
    /**
     * 每一个阶段用一个Step
     */
    public static final int STEP_0 = 0;
    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;

    /**
     * Values meant for sdkMode and lastSdkMode; the setters accept any int, and -1 stays as the
     * unset default.
     */
    public static final int MODE_0 = 0; // 直接模式
    public static final int MODE_1 = 1; // 插件模式
    /**
     * 新插件版本号
     */
    private int newPluginVersionCode = -1;
    /**
     * 旧插件版本号
     */
    private int oldPluginVersionCode = -1;
    /**
     * 上次宿主版本号
     */
    private int lastHostVersionCode = -1;
    /**
     * Host sub-version from the previous run, reported as LastHostSubVersionCode; like the other
     * numeric fields, -1 means it was never set and is emitted as "-1".
     */
    private int lastHostSubVersionCode = -1;
    /**
     * 上次插件版本号
     */
    private int lastPluginVersionCode = -1;
    /**
     * 当前激活SDK模式
     */
    private int sdkMode = -1;
    /**
     * 上次激活SDK模式
     */
    private int lastSdkMode = -1;
    /**
     * 耗时
     */
    private long cost = -1;
    /**
     * 新插件尺寸
     */
    private long newPluginSize = -1;
    /**
     * Null until set; toMap stores it under PluginPath as is, so the map can hold a null value,
     * which HashMap allows.
     */
    private String path;
    /**
     * 附加信息
     */
    private String msg;

    /**
     * resultCode starts as "" and is only ever replaced by longer text, so this returns either ""
     * or a comma-separated list of codes.
     */
    public String getResultCode() {
        return StringUtils.isEmpty(resultCode) ? "" : resultCode;
    }

    /**
     * Appends the code to a comma-separated list, skipping it when its decimal text already occurs
     * anywhere in the string. Example: 101 on a fresh report gives "101", then 105 gives
     * "101,105", and a second 101 leaves it unchanged. The check compares text, not whole list
     * entries.
     */
    public void setResultCode(int code) {
        if (StringUtils.isEmpty(resultCode)) {
            resultCode = String.valueOf(code);
        } else {
            if (!resultCode.contains(String.valueOf(code))) {
                resultCode += "," + code;
            }
        }
    }

    public int getNewPluginVersionCode() {
        return newPluginVersionCode;
    }

    public void setNewPluginVersionCode(int newPluginVersionCode) {
        this.newPluginVersionCode = newPluginVersionCode;
    }

    public int getOldPluginVersionCode() {
        return oldPluginVersionCode;
    }

    public void setOldPluginVersionCode(int oldPluginVersionCode) {
        this.oldPluginVersionCode = oldPluginVersionCode;
    }

    public int getLastHostVersionCode() {
        return lastHostVersionCode;
    }

    public void setLastHostVersionCode(int lastHostVersionCode) {
        this.lastHostVersionCode = lastHostVersionCode;
    }

    public int getLastHostSubVersionCode() {
        return lastHostSubVersionCode;
    }

    public void setLastHostSubVersionCode(int lastHostSubVersionCode) {
        this.lastHostSubVersionCode = lastHostSubVersionCode;
    }

    public int getLastPluginVersionCode() {
        return lastPluginVersionCode;
    }

    public void setLastPluginVersionCode(int lastPluginVersionCode) {
        this.lastPluginVersionCode = lastPluginVersionCode;
    }

    public int getSdkMode() {
        return sdkMode;
    }

    public void setSdkMode(int sdkMode) {
        this.sdkMode = sdkMode;
    }

    public int getLastSdkMode() {
        return lastSdkMode;
    }

    public void setLastSdkMode(int lastSdkMode) {
        this.lastSdkMode = lastSdkMode;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public long getNewPluginSize() {
        return newPluginSize;
    }

    public void setNewPluginSize(long newPluginSize) {
        this.newPluginSize = newPluginSize;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Builds a new map on each call, so later setter calls do not change maps already returned.
     * Every value is a string: ints and longs go through String.valueOf, so unset fields appear as
     * "-1", while PluginPath and Msg may be null.
     */
    public Map<String, String> toMap() {
        Map<String, String> struct = new HashMap<String, String>();
        struct.put("ResultCode", resultCode.endsWith(",") ? resultCode.substring(0, resultCode.length() - 2) : resultCode);
        // Host version values come from SdkVersionInfo at the moment of the call rather than from
        // a field, so they describe the running host, unlike the Last* entries that come from
        // setters.
        struct.put("HostVersionCode", String.valueOf(SdkVersionInfo.SDK_VC));
        struct.put("HostSubVersionCode", String.valueOf(SdkVersionInfo.PLUGIN_VC));
        struct.put("NewPluginVersionCode", String.valueOf(newPluginVersionCode));
        struct.put("OldPluginVersionCode", String.valueOf(oldPluginVersionCode));
        struct.put("SdkMode", String.valueOf(sdkMode));
        struct.put("LastSdkMode", String.valueOf(lastSdkMode));
        struct.put("LastHostVersionCode", String.valueOf(lastHostVersionCode));
        struct.put("LastHostSubVersionCode", String.valueOf(lastHostSubVersionCode));
        struct.put("LastPluginVersionCode", String.valueOf(lastPluginVersionCode));
        struct.put("Cost", String.valueOf(cost));
        struct.put("NewPluginSize", String.valueOf(newPluginSize));
        struct.put("PluginPath", path);
        struct.put("Msg", msg);
        return struct;
    }

    /**
     * Serialises a freshly built toMap result, so the JSON reflects the state at the time of this
     * call.
     */
    public String toJson() {
        return JsonUtil.toJson(toMap());
    }
}
