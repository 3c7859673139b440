package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.valnorix.cplusschool.common.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import edu.cn.sdutcmCSchool.R;

/**
 * 文件工具: saving downloaded bytes, reading them back, and opening a file in another app.
 * Downloads go to external storage, images the app makes (compressed photos, chat images,
 * avatars) to the image cache (AppConfig.imageCachePath), test papers to the paper folder.
 */
public class FileUtils {

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif");

    /**
     * Writes data as dir/name, making dir first. Returns the file, or null when it can't be written.
     */
    public static File saveFile(byte[] data, File dir, String name) {
        if (data == null || dir == null || TextUtils.isEmpty(name)) {
            return null;
        }
        File file = new File(dir, name);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return file;
        } catch (IOException e) {
            LogUtils.logError("FileUtils", "保存文件失败:" + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.logError("FileUtils", e.getMessage());
                }
            }
        }
    }

    public static File saveFile(String name, String dirPath, byte[] data) {
        return saveFile(data, new File(dirPath), name);
    }

    /**
     * Saves under dirPath; returns the file's path, or null when it can't be written.
     */
    public static String saveFile(byte[] data, String name, String dirPath) {
        return pathOf(saveFile(data, new File(dirPath), name));
    }

    /**
     * Saves into the image cache; returns the file's path, or null.
     */
    public static String saveFile(byte[] data, String name) {
        return saveBytesToPath(data, name);
    }

    public static void saveBytes(byte[] data, File dir, String name) {
        saveFile(data, dir, name);
    }

    public static void writeFile(byte[] data, File dir, String name) {
        saveFile(data, dir, name);
    }

    public static File saveBytesToFile(byte[] data, File dir, String name) {
        return saveFile(data, dir, name);
    }

    /**
     * Saves into the image cache; returns the file, or null.
     */
    public static File saveBytesToFile(byte[] data, String name) {
        return saveFile(data, new File(AppConfig.imageCachePath), name);
    }

    public static String saveBytesToPath(byte[] data, String name) {
        return pathOf(saveBytesToFile(data, name));
    }

    /**
     * Saves a user's avatar into the image cache under a name made from the jid; returns its path.
     */
    public static String saveAvatar(byte[] avatar, String jid) {
        String name = "avatar_" + String.valueOf(jid).replaceAll("[^A-Za-z0-9._-]", "_") + ".jpg";
        return saveBytesToPath(avatar, name);
    }

    /**
     * Saves a test paper (or its answers) into the paper folder; returns the path, or null.
     */
    public static String saveToPaperDir(byte[] data, String name) {
        return saveFile(data, name, BaseApplication.getInstance().getPaperPath());
    }

    public static String savePaperFile(byte[] data, String name) {
        return saveToPaperDir(data, name);
    }

    /**
     * The whole file as UTF-8 text; "" when it can't be read.
     */
    public static String readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            LogUtils.logError("FileUtils", "读取文件失败:" + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.logError("FileUtils", e.getMessage());
                }
            }
        }
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * The files (not folders) directly in dirPath; empty when the folder doesn't exist.
     */
    public static List<File> listFiles(String dirPath) {
        List<File> files = new ArrayList<File>();
        File[] all = TextUtils.isEmpty(dirPath) ? null : new File(dirPath).listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * The name after the last '/' or '\'.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /**
     * A new file name from the current time, e.g. "20240101120000123".
     */
    public static String createFileName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
    }

    /**
     * Whether the name or URL ends in an image extension (jpg, jpeg, png, bmp, gif; any case).
     */
    public static boolean isImageFile(String name) {
        return IMAGE_EXTENSIONS.contains(extensionOf(name));
    }

    public static boolean isImage(String path) {
        return isImageFile(path);
    }

    /**
     * Whether a URL names a file that can be downloaded: an http(s) URL whose last path segment
     * has an extension.
     */
    public static boolean isValidFileUrl(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        return !TextUtils.isEmpty(extensionOf(url));
    }

    /**
     * Opens a file in an app that can show it. A path that isn't absolute is taken as a name in
     * external storage, where the downloads are saved.
     */
    public static void openFile(Activity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            ToastHelper.getInstance().showToast(activity, R.string.utils_file_not_found);
            return;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionOf(file.getName()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            ToastHelper.getInstance().showToast(activity, R.string.utils_no_app_to_open);
        }
    }

    public static void openExternalFile(Activity activity, String name) {
        openFile(activity, name);
    }

    /**
     * Opens the attachment if it was downloaded before (saved in external storage under its
     * name) and returns true; false when it still has to be downloaded. url, fileId and type
     * name the attachment on the server; the local copy is found by its name alone.
     */
    public static boolean openDownloadedFile(Activity activity, String fileName, String url, String fileId, int type) {
        String name = getFileName(fileName);
        if (TextUtils.isEmpty(name) || !new File(Environment.getExternalStorageDirectory(), name).isFile()) {
            return false;
        }
        openFile(activity, name);
        return true;
    }

    private static String pathOf(File file) {
        return file == null ? null : file.getPath();
    }

    /**
     * The lower-case extension of a name or URL (query and fragment ignored); "" when none.
     */
    private static String extensionOf(String name) {
        if (name == null) {
            return "";
        }
        int end = name.length();
        int query = name.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = name.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        String last = getFileName(name.substring(0, end));
        int dot = last.lastIndexOf('.');
        return dot < 0 ? "" : last.substring(dot + 1).toLowerCase(Locale.US);
    }
}
