package com.one.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the OAID SDK (com.one.oaid), which the registry doesn't serve. It answers as the
 * SDK answers on a device without an OAID service: an empty id, delivered later on the main
 * thread, as the SDK's asynchronous answer is.
 */
public class MyOAID {

    public static void getOAID(Context context, final ResultCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onResult("");
            }
        });
    }
}
