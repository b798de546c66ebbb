/*
 * Saves a bitmap as a PNG in a per-app folder under the shared Pictures directory, first
 * stretching a watermark over a copy when needed. Whether the mark is drawn depends on a saved
 * preference and on whether the download was rewarded. Which mark file is used depends on the
 * image's shape.
 */
package com.quadazo.stickersnombres.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Utils {

    /**
     * Writes the bitmap as Pictures/appName/name.png. Unless the download was earned with an ad
     * (bonificado), the watermark the splash downloaded (V_Cuadrada for square images,
     * V_Rectangular otherwise) is drawn over it while "valorMarcaAgua" is on. True on success.
     */
    public static boolean save(Activity activity, Bitmap bitmap, String appName, String name, boolean bonificado, boolean square) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
        // A folder that is missing and cannot be created ends the save with false before any
        // drawing.
        if (!dir.isDirectory() && !dir.mkdirs()) return false;
        // Drawing needs a mutable bitmap, and working on a copy keeps the caller's bitmap
        // unmarked.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        boolean watermark = activity.getSharedPreferences("nombresIA", Context.MODE_PRIVATE).getBoolean("valorMarcaAgua", false);
        if (!bonificado && watermark) {
            // decodeFile returns null when the file is absent or cannot be decoded, and the image
            // is then saved without a mark.
            Bitmap mark = BitmapFactory.decodeFile(new File(activity.getFilesDir(), square ? "V_Cuadrada" : "V_Rectangular").getPath());
            if (mark != null) {
                // A null source rectangle takes the whole mark and the destination is the full
                // image, so the mark is stretched to cover it whatever its own size.
                new Canvas(out).drawBitmap(mark, null, new Rect(0, 0, out.getWidth(), out.getHeight()), null);
            }
        }
        // FileOutputStream replaces an existing file of the same name; try-with-resources closes
        // the stream on every path.
        try (OutputStream stream = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect; compress's own false result is
            // passed back.
            return out.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            Log.e("Utils", "save " + name, e);
            return false;
        }
    }
}
