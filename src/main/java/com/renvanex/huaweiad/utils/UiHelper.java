package com.renvanex.huaweiad.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.huawei.openalliance.ad.inter.data.ImageInfo;

import java.io.InputStream;
import java.net.URL;

public class UiHelper {
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Reads the image off the main thread and sets it on the view on the main thread. A failed
     * read is logged and leaves the view as it is.
     */
    public static void loadImg(final ImageInfo imageInfo, final ImageView imageView) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(imageInfo.getUrl()).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
