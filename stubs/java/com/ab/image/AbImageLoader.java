// Stand-in for the AndBase image loader: downloads an image and shows it in an ImageView.
package com.ab.image;

import android.content.Context;
import android.widget.ImageView;

import com.ab.d.h;
import com.ab.http.e;

public class AbImageLoader {
	private final Context context;

	private AbImageLoader(Context context) {
		this.context = context;
	}

	public static AbImageLoader a(Context context) {
		return new AbImageLoader(context);
	}

	public void a(final ImageView view, String url) {
		e.a(context).b(url, new com.ab.http.a() {
			@Override
			public void a(int statusCode, byte[] binaryData) {
				view.setImageBitmap(h.a(binaryData));
			}
		});
	}
}
