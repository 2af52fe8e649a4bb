/*
 * Relays TSM service connection events to the owner it is built with: connecting calls the owner's
 * b(), and disconnecting reports through a static accessor.
 */
package com.unionpay.b;

import android.util.Log;

import com.unionpay.UPSEInfoResp;
import com.unionpay.tsmservice.UPTsmAddon;

final class d implements UPTsmAddon.UPTsmConnectionListener {
    final b a;

    d(b owner) {
        this.a = owner;
    }

    @Override
    public final void onTsmConnected() {
        com.unionpay.utils.h.b("uppay", "TsmService connected.");
        this.a.b();
    }

    @Override
    public final void onTsmDisconnected() {
        Log.e("uppay", "TsmService disconnected.");
        // Passes the owner's d and e fields, ERROR_NONE, and a fixed message.
        b.access$1100(this.a, this.a.d, this.a.e, UPSEInfoResp.ERROR_NONE, "Tsm service disconnect");
    }
}
