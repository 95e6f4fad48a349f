/*
 * Stand-in for Apache Cordova: org.apache.cordova.decoder.BarcodeDecoder, the app's QR decoder for
 * paying by code. It reads the picture the page hands in (a data: URL with Base64 image data, or a
 * file path), looks for a QR code in it with ZXing, and tells the listener whether one was found.
 */
package org.apache.cordova.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalneno.smw.listener.DecodeListener;

public class BarcodeDecoder {

    private final Context context;
    private final DecodeListener listener;

    public BarcodeDecoder(Context context, DecodeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reads the picture in qrResult for a payment; tells the listener whether it holds a QR code.
     */
    public void readQRWithPay(String qrResult) {
        boolean found = decode(qrResult) != null;
        if (listener != null) {
            listener.onDecoded(found);
        }
    }

    /** The text of the QR code in the picture, or null when there is none or the picture can't be read. */
    private static String decode(String picture) {
        Bitmap bitmap;
        if (picture.startsWith("data:")) {
            byte[] data;
            try {
                data = Base64.decode(picture.substring(picture.indexOf(',') + 1), Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return null;
            }
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } else {
            bitmap = BitmapFactory.decodeFile(picture);
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
