// Stand-in for hjq AndroidProject dialog: a message dialog with title, message and confirm/cancel buttons, over AlertDialog.
package com.hjq.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public final class MessageDialog {

    /** Button callbacks. */
    public interface a {
        /** The confirm button was pressed. */
        void a(Dialog dialog);

        /** The cancel button was pressed. */
        void b(Dialog dialog);
    }

    public static final class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence confirm;
        private CharSequence cancel;
        private boolean cancelable = true;
        private a listener;

        public Builder(Context context) {
            this.context = context;
            this.confirm = context.getString(android.R.string.ok);
            this.cancel = context.getString(android.R.string.cancel);
        }

        /** Title from a string resource. */
        public Builder f(int titleRes) {
            title = context.getString(titleRes);
            return this;
        }

        /** Message text. */
        public Builder b(CharSequence text) {
            message = text;
            return this;
        }

        /** Message from a string resource. */
        public Builder g(int messageRes) {
            return b(context.getString(messageRes));
        }

        /** Confirm button text. */
        public Builder d(CharSequence text) {
            confirm = text;
            return this;
        }

        /** Confirm button text from a string resource. */
        public Builder i(int textRes) {
            return d(context.getString(textRes));
        }

        /** Cancel button text; null leaves only the confirm button. */
        public Builder c(CharSequence text) {
            cancel = text;
            return this;
        }

        /** Cancel button text from a string resource. */
        public Builder h(int textRes) {
            return c(context.getString(textRes));
        }

        /** Whether back or a touch outside closes the dialog. */
        public Builder a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder a(a listener) {
            this.listener = listener;
            return this;
        }

        /** Shows the dialog; a button press closes it and tells the listener. */
        public Dialog g() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.a((Dialog) dialog);
                            }
                        }
                    });
            if (cancel != null) {
                builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.b((Dialog) dialog);
                        }
                    }
                });
            }
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.show();
            return dialog;
        }
    }
}
