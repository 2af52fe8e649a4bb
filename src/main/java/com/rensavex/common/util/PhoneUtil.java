package com.rensavex.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话
 */
public class PhoneUtil {

    public static void call(Context ctx, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
