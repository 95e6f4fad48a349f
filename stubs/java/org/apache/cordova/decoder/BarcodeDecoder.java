/*
 * Stand-in for Apache Cordova: org.apache.cordova.decoder.BarcodeDecoder, the app's QR decoder for
 * paying by code. The decoding library is device-level and not available here, so every read
 * reports that no code was recognised.
 */
package org.apache.cordova.decoder;

import android.content.Context;

import com.zalneno.smw.listener.DecodeListener;

public class BarcodeDecoder {

    private final Context context;
    private final DecodeListener listener;

    public BarcodeDecoder(Context context, DecodeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reads the code in qrResult for a payment; tells the listener the result (here: not recognised).
     */
    public void readQRWithPay(String qrResult) {
        if (listener != null) {
            listener.onDecoded(false);
        }
    }
}
