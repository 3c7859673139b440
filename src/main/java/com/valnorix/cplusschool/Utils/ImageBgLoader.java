/*
 * Fetches an image from a URL and sets it as a view's background through one shared loader.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ab.d.h;
import com.ab.http.a;
import com.ab.http.e;

public class ImageBgLoader {
    private final String tag = "ImageBgLoader";
    private Context context;
    public static ImageBgLoader instance;

    public ImageBgLoader(Context context) {
        this.context = context;
    }

    /**
     * Keeps the first context given; contexts passed on later calls are ignored.
     */
    public static ImageBgLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageBgLoader(context);
        }
        return instance;
    }
    public  void loadBackground(final View view, String url) {
        e mAbHttpUtil = e.a(context);
        // The string-and-Throwable callback only logs content; the byte-array one runs h.a twice,
        // first to a Bitmap, then to a Drawable, and sets that as the background.
        mAbHttpUtil.b(url, new a() {
            @Override
            public void a(int statusCode, String content,
                                  Throwable error) {
                LogUtils.logError("TAG", content);
            }

            @Override
            public void a(int statusCode, byte[] binaryData) {
                Bitmap bitmapRound = h.a(binaryData);
                Drawable bd = h.a(bitmapRound);
                view.setBackground(bd);
            }

            @Override
            public void c() {

            }

            @Override
            public void b() {

            }
        });

    }
}
