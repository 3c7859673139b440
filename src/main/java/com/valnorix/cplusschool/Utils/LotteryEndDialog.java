/*
 * Shows a full-width result dialog for a finished lottery, filled with the award picture, names
 * and redemption code, through one shared instance. showLotteryEndDialog inflates the layout,
 * builds a new Dialog, sizes its window from the host layout and shows it. dismissDialog closes
 * whatever dialog the field holds at that moment. An attach-state listener keeps that field
 * pointing at the dialog on screen and clears it when that dialog's view leaves its window.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;

import edu.cn.sdutcmCSchool.R;

public class LotteryEndDialog {

    /**
     * The dialog last shown, or null after its view detaches; dismissDialog acts on it.
     */
    private Dialog dialog;
    /**
     * The one instance handed out by getInstance.
     */
    public static LotteryEndDialog instance;

    private LotteryEndDialog() {
    }

    public static LotteryEndDialog getInstance() {
        if (instance == null){
            synchronized (LotteryEndDialog.class){   //保证线程安全
                if (instance == null){
                    instance = new LotteryEndDialog();
                }
            }
        }
        return instance;  //返回单例对象
    }

    public void dismissDialog(){
        if (dialog != null){
            dialog.dismiss();
        }
    }

    public Dialog showLotteryEndDialog(final Activity context, RelativeLayout layout, String imgUrl, String awardName, String code, String title ){
        //设置布局文件
        View layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_lottery_end, null);
        ImageView awardPic = (ImageView)layoutView.findViewById(R.id.dialog_lottery_record_awardpic);
        TextView lottery_top_awardname = (TextView)layoutView.findViewById(R.id.dialog_lottery_record_top_awardname);
        // The top line shows title, while awardName goes to a separate text view.
        lottery_top_awardname.setText("奖品名称：" + title);
        TextView awardcdk = (TextView)layoutView.findViewById(R.id.dialog_lottery_record_awardcdk);
        awardcdk.setText("奖品兑换码："+code);
        AbImageLoader.a(context).a(awardPic, imgUrl);
        TextView tvawardname = (TextView)layoutView.findViewById(R.id.dialog_lottery_record_awardname);
        tvawardname.setText(awardName);

        layoutView.findViewById(R.id.dialog_lottery_end_close_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // Each call builds a new Dialog and overwrites the field, so an earlier dialog still
        // showing can't be reached through dismissDialog.
        dialog = new Dialog(context, R.style.edit_AlertDialog_style);
        dialog.setContentView(layoutView);
        final Dialog created = dialog;
        layoutView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                dialog = created;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Clears the field only if it still holds this dialog, so an older dialog
                // detaching leaves a newer one's reference in place.
                if (dialog == created) {
                    dialog = null;
                }
            }
        });

        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_lottery_end_style);  //设置动画
        //获取屏幕尺寸
        dialogWindow.getWindowManager().getDefaultDisplay();
        //获取对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Height is the host layout's height less the offset ScreenUtils derives from the visible
        // area's top; width matches the layout.
        p.height = layout.getHeight() - ScreenUtils.getContentHeightOffset(context, DeviceUtils.getVisibleTop(context));
        // Both sizes come from the layout's current measurements, so it must already be laid out;
        // before that they read 0.
        p.width = layout.getWidth();
        dialogWindow.setAttributes(p);
        if (dialog != null) {
            dialog.show();
        }
        // Returned so callers can keep or dismiss it themselves.
        return dialog;
    }

}
