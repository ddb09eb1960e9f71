/* Stand-in for Baidu's OCR SDK image helper: scales a picture to fit the bounds and writes it as JPEG. */
package com.baidu.ocr.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    public static void resize(String inputPath, String outputPath, int maxWidth, int maxHeight) {
        Bitmap source = BitmapFactory.decodeFile(inputPath);
        if (source == null) return;
        float scale = Math.min(1f, Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
