package com.veldania.souyue.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** Draws a QR code of a text (zxing) into an ImageView: the code pages' own code. */
public class QRCodeUtil {
    private static final int SIZE = 400;

    public static void show(ImageView iv, String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] px = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    px[y * SIZE + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            iv.setImageBitmap(Bitmap.createBitmap(px, SIZE, SIZE, Bitmap.Config.ARGB_8888));
        } catch (Exception e) {
            // no code for a text zxing cannot hold
        }
    }
}
