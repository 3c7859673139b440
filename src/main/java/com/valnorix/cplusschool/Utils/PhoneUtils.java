package com.valnorix.cplusschool.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import com.valnorix.cplusschool.common.CommDialog;

import edu.cn.sdutcmCSchool.R;

/**
 * 电话工具: calling a number, copying it, and saving it as a contact.
 */
public class PhoneUtils {

    /**
     * Calls the number: directly when the app holds CALL_PHONE (the screens that ask for it first),
     * otherwise in the phone app's dialer, where the user presses call.
     */
    public static void callPhone(Context context, String phoneNumber) {
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        start(context, new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, telUri(phoneNumber)));
    }

    public static void call(Context context, String phoneNumber) {
        callPhone(context, phoneNumber);
    }

    /**
     * Asks first (the question as the dialog's title, the number as its text), then calls.
     */
    public static void callPhone(final Context context, String question, final String phoneNumber) {
        new CommDialog(context).show(question, null, phoneNumber, new CommDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirmed) {
                if (confirmed) {
                    callPhone(context, phoneNumber);
                }
            }
        });
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void dial(Context context, String phoneNumber) {
        start(context, new Intent(Intent.ACTION_DIAL, telUri(phoneNumber)));
    }

    public static void dialPhone(Context context, String phoneNumber) {
        dial(context, phoneNumber);
    }

    /**
     * Copies the text to the clipboard and shows it in a toast.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardUtils.copyToClipboard(context, text, true);
    }

    public static void copy(Context context, String text) {
        copyToClipboard(context, text);
    }

    /**
     * Opens the contacts app's "new contact" form filled with the name, job title and phone.
     */
    public static void saveContact(Context context, String jobTitle, String name, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        start(context, intent);
    }

    private static Uri telUri(String phoneNumber) {
        return Uri.parse("tel:" + (phoneNumber == null ? "" : phoneNumber.trim()));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.getInstance().showToast(context, R.string.utils_no_app_for_action);
        }
    }
}
