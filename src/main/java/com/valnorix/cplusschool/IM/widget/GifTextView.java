package com.valnorix.cplusschool.IM.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.valnorix.cplusschool.IM.util.FaceHelper;

/** A text view that shows the chat faces ("[p/NAME]") of its text as images. */
public class GifTextView extends AppCompatTextView {
	public GifTextView(Context context) {
		super(context);
	}

	public GifTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the text with its faces; the faces are still images, so the handler and flag are not needed. */
	public void setGifText(Handler handler, String text, boolean playing) {
		setText(text == null ? "" : FaceHelper.getInstance().toFaceText(getContext(), text));
	}
}
