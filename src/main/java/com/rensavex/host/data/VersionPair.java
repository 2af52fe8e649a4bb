/*
 * Parses a "versionCode,subVersionCode" string into two ints and writes them back in the same
 * form.
 */
package com.rensavex.host.data;

import com.rensavex.common.util.StringUtils;

public class VersionPair {

    public int versionCode;
    public int subVersionCode;

    /**
     * Empty input, or input with no comma, gives 0,0; "3,7" gives 3 and 7.
     */
    public VersionPair(String content) {
        if (StringUtils.isEmpty(content) || !content.contains(",")) {
            versionCode = 0;
            subVersionCode = 0;
            return;
        }
        // With "3,7,9" the extra part is ignored. With "3," split drops the trailing empty string,
        // so reading array[1] throws. Non-numeric parts throw NumberFormatException.
        String[] array = content.split(",");
        versionCode = Integer.parseInt(array[0]);
        subVersionCode = Integer.parseInt(array[1]);
    }

    /**
     * Inverse of the constructor, so 3 and 7 become "3,7", and the 0,0 default becomes "0,0",
     * which parses back to zeros.
     */
    public String toVersionString() {
        return String.valueOf(versionCode) + "," + String.valueOf(subVersionCode);
    }
}
