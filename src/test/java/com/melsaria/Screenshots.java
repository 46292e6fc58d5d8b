/*
 * capture needs the decor view already laid out, since a zero width or height makes createBitmap
 * throw; write turns a false result from compress into an IOException.
 */
package com.melsaria;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Draws an Activity's window into a Bitmap (needs @GraphicsMode(NATIVE)) and writes a PNG. */
final class Screenshots {
    private Screenshots() {}

    static Bitmap capture(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        return bmp;
    }

    static File write(Bitmap bmp, File file) throws IOException {
        // getAbsoluteFile gives a bare name like "start.png" a parent, so getParentFile is not
        // null.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("compress failed");
        }
        return file;
    }
}
