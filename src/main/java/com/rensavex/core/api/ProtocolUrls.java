/*
 * Maps a numeric protocol code to the server base URL that serves it. getProtocolUrl tests the
 * code against five fixed groups in turn (init, account, login, pay, report) and reads the
 * matching URL from the shared GlobalData. The init group uses the init URL stored directly on
 * GlobalData; the other four use URLs held in its InitData. Each of the 38 constants sits in
 * exactly one group, so the order of the checks never changes the outcome. A code outside every
 * group yields an empty string.
 */
package com.rensavex.core.api;

import android.content.Context;

import com.rensavex.core.data.DataManager;
import com.rensavex.core.data.GlobalData;

public class ProtocolUrls {

    /**
     * Protocol codes used by the request helpers. A code's endpoint is decided only by which group
     * array below lists it, so a new code must be added to one of them or getProtocolUrl returns
     * "".
     */
    public static final int PROTOCOL_320006 = 320006;
    public static final int PROTOCOL_330001 = 330001;
    public static final int PROTOCOL_400001 = 400001;
    public static final int PROTOCOL_400002 = 400002;
    public static final int PROTOCOL_400003 = 400003;
    public static final int PROTOCOL_400004 = 400004;
    public static final int PROTOCOL_400005 = 400005;
    public static final int PROTOCOL_400006 = 400006;
    public static final int PROTOCOL_400007 = 400007;
    public static final int PROTOCOL_400008 = 400008;
    public static final int PROTOCOL_400009 = 400009;
    public static final int PROTOCOL_400010 = 400010;
    public static final int PROTOCOL_420001 = 420001;
    public static final int PROTOCOL_420002 = 420002;
    public static final int PROTOCOL_420003 = 420003;
    public static final int PROTOCOL_420004 = 420004;
    public static final int PROTOCOL_510001 = 510001;
    public static final int PROTOCOL_100001 = 100001;
    public static final int PROTOCOL_100002 = 100002;
    public static final int PROTOCOL_100003 = 100003;
    public static final int PROTOCOL_500001 = 500001;
    public static final int PROTOCOL_100013 = 100013;
    public static final int PROTOCOL_100014 = 100014;
    public static final int PROTOCOL_100015 = 100015;
    public static final int PROTOCOL_100016 = 100016;
    public static final int PROTOCOL_500002 = 500002;
    public static final int PROTOCOL_100018 = 100018;
    public static final int PROTOCOL_100019 = 100019;
    public static final int PROTOCOL_120029 = 120029;
    public static final int PROTOCOL_300001 = 300001;
    public static final int PROTOCOL_300002 = 300002;
    public static final int PROTOCOL_300003 = 300003;
    public static final int PROTOCOL_300004 = 300004;
    public static final int PROTOCOL_300005 = 300005;
    public static final int PROTOCOL_300006 = 300006;
    public static final int PROTOCOL_320003 = 320003;
    public static final int PROTOCOL_320004 = 320004;
    public static final int PROTOCOL_320005 = 320005;

    /**
     * Example: 420003 is in neither the init nor the account group but is in loginUrlProtocols, so
     * the login URL from InitData is returned. Every group except init reads InitData, which
     * InitApiHelper stores on a successful init.
     */
    public static String getProtocolUrl(Context context, int protocol) {
        // Returned unchanged when no group lists the protocol.
        String url = "";
        GlobalData data = DataManager.getInstance().getGlobalData(context);
        // The init group takes the URL that InitApiHelper.getUrl saved on its last attempt, not a
        // URL from InitData.
        if (containsProtocol(protocol, initUrlProtocols())) {
            url = data.getInitUrl();
        } else if (containsProtocol(protocol, accountUrlProtocols())) {
            url = data.getInitData().getAccountUrl();
        } else if (containsProtocol(protocol, loginUrlProtocols())) {
            url = data.getInitData().getLoginUrl();
        } else if (containsProtocol(protocol, payUrlProtocols())) {
            url = data.getInitData().getPayUrl();
        } else if (containsProtocol(protocol, reportUrlProtocols())) {
            url = data.getInitData().getReportUrl();
        }

        return url;
    }

    /**
     * Linear scan that stops at the first equal element; an empty group gives false.
     */
    private static boolean containsProtocol(int protocol, int[] group) {
        boolean found = false;
        for (int item : group) {
            if (item == protocol) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Each group method builds a new array on every call, so the lookup keeps no cached state.
     */
    private static int[] initUrlProtocols() {
        return new int[]{
                ProtocolUrls.PROTOCOL_100001,
                ProtocolUrls.PROTOCOL_400008,
                ProtocolUrls.PROTOCOL_400009,
                ProtocolUrls.PROTOCOL_400001,
        };
    }

    /**
     * Largest group, 22 codes, all served by the account URL.
     */
    private static int[] accountUrlProtocols() {
        return new int[]{
                ProtocolUrls.PROTOCOL_100002,
                ProtocolUrls.PROTOCOL_100015,
                ProtocolUrls.PROTOCOL_420001,
                ProtocolUrls.PROTOCOL_420002,
                ProtocolUrls.PROTOCOL_400010,
                ProtocolUrls.PROTOCOL_100013,
                ProtocolUrls.PROTOCOL_100018,
                ProtocolUrls.PROTOCOL_100016,
                ProtocolUrls.PROTOCOL_100014,
                ProtocolUrls.PROTOCOL_300002,
                ProtocolUrls.PROTOCOL_100019,
                ProtocolUrls.PROTOCOL_300003,
                ProtocolUrls.PROTOCOL_300001,
                ProtocolUrls.PROTOCOL_300005,
                ProtocolUrls.PROTOCOL_330001,
                ProtocolUrls.PROTOCOL_320004,
                ProtocolUrls.PROTOCOL_320005,
                ProtocolUrls.PROTOCOL_300006,
                ProtocolUrls.PROTOCOL_320003,
                ProtocolUrls.PROTOCOL_400004,
                ProtocolUrls.PROTOCOL_400007,
                ProtocolUrls.PROTOCOL_510001,
        };
    }

    /**
     * Codes served by the login URL.
     */
    private static int[] loginUrlProtocols() {
        return new int[]{
                ProtocolUrls.PROTOCOL_100003,
                ProtocolUrls.PROTOCOL_420003,
                ProtocolUrls.PROTOCOL_420004,
                ProtocolUrls.PROTOCOL_120029,
        };
    }

    /**
     * Codes served by the pay URL.
     */
    private static int[] payUrlProtocols() {
        return new int[]{
                ProtocolUrls.PROTOCOL_500001,
                ProtocolUrls.PROTOCOL_300004,
                ProtocolUrls.PROTOCOL_500002,
                ProtocolUrls.PROTOCOL_320006,
        };
    }

    /**
     * Codes served by the report URL.
     */
    private static int[] reportUrlProtocols() {
        return new int[]{
                ProtocolUrls.PROTOCOL_400002,
                ProtocolUrls.PROTOCOL_400003,
                ProtocolUrls.PROTOCOL_400005,
                ProtocolUrls.PROTOCOL_400006,
        };
    }
}
