/*
 * Builds a centred dialog with two text lines and an OK button, using the base dialog builder from
 * com.hjq.base. The constructor inflates the layout and caches the three text views. The chained
 * setters then fill those views in place and return the builder. Tapping OK hands the result of
 * d() to the listener set through setResultListener.
 */
package com.valnorix.cplusschool.signclock.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.base.BaseDialogFragment;

import edu.cn.sdutcmCSchool.R;

/**
 * 打卡结果dialog
 */
public final class ClockSignResultDialog {

    public static final class Builder
            extends BaseDialogFragment.a<Builder>
            implements View.OnClickListener {

        private TextView firstText;
        private TextView secondText;
        private TextView okButton;

        /**
         * setResultListener must be called before the OK button can be tapped, because onClick
         * calls this listener without a null check.
         */
        private OnConfirmListener resultListener;

        public Builder(Activity activity) {
            super(activity);

            // The three text views below are fetched by id from this clock_sign_result_dialog
            // layout and kept so that the setters can change them later.
            c(R.layout.clock_sign_result_dialog);
            e(BaseDialog.a.b);
            d(Gravity.CENTER);

            firstText = (TextView) b(R.id.tv_dialog_text1);
            secondText = (TextView) b(R.id.tv_dialog_text2);
            okButton = (TextView) b(R.id.tv_dialog_ok);

            okButton.setOnClickListener(this);
        }

        public Builder setFirstText(CharSequence text){
            firstText.setText(text);
            return this;
        }

        public Builder setSecondText(CharSequence text){
            secondText.setText(text);
            return this;
        }

        public Builder setOkTextRes(int okTextRes) {
            // The resource id goes through a(okTextRes) into setOkText, so both overloads end by
            // setting the same button text.
            return setOkText(a(okTextRes));
        }

        public Builder setOkText(CharSequence okText) {
            okButton.setText(okText);
            return this;
        }

        /**
         * 设置点击监听
         */
        public Builder setResultListener(OnConfirmListener listener) {
            resultListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            // Only the OK button has this builder as its click listener. After the callback
            // returns, onClick runs nothing else.
            if (v == okButton) {
                resultListener.onResult(d());
            }
        }
    }

    /**
     * 点击按钮监听器
     */
    public interface OnConfirmListener {
        /**
         * 点击确定回调
         * @param dialog           弹窗对象
         */
        void onResult(Dialog dialog);
    }
}
