package com.valnorix.cplusschool.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import edu.cn.sdutcmCSchool.R;

/**
 * The photo action sheet: take a photo, pick one from the gallery, or cancel. It opens at the
 * bottom of the anchor's window as soon as it is made.
 */
public class ActionPopup extends PopupWindow {
    private final View takePhoto;
    private final View pickPhoto;

    public ActionPopup(Activity activity, View anchor) {
        super(LayoutInflater.from(activity).inflate(R.layout.widget_action_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        takePhoto = getContentView().findViewById(R.id.tv_action_take_photo);
        pickPhoto = getContentView().findViewById(R.id.tv_action_pick_photo);
        getContentView().findViewById(R.id.tv_action_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void setTakePhotoListener(View.OnClickListener listener) {
        takePhoto.setOnClickListener(listener);
    }

    public void setPickPhotoListener(View.OnClickListener listener) {
        pickPhoto.setOnClickListener(listener);
    }
}
