/*
 * Handler callback that forwards two message kinds to its owner. Message 1 carries an error code
 * in arg1 and text in obj, while message 4000 carries a Bundle in obj.
 */
package com.unionpay.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class f implements Handler.Callback {
    final e a;

    f(e owner) {
        this.a = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Drops any pending message 4 on the owner's handler first, so it cannot fire
                // after this result.
                this.a.i.removeMessages(4);
                com.unionpay.utils.h.b("uppay", "msg error");
                e.access$900(this.a, msg.arg1, (String) msg.obj);
                break;
            case 4000:
                this.a.i.removeMessages(4);
                e.access$1000(this.a, (Bundle) msg.obj);
                break;
        }
        // Returning false lets the Handler's own handleMessage still run, and other message codes
        // are ignored here.
        return false;
    }
}
