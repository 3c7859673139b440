package com.valnorix.cplusschool.Utils;

import java.util.Locale;

/**
 * What a file path or URL names, judged by its extension.
 */
public class PathUtils {

    private static final String[] PREVIEWABLE = {".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".txt"};

    public static boolean isImageFile(String path) {
        return FileUtils.isImageFile(path);
    }

    public static boolean isImagePath(String path) {
        return isImageFile(path);
    }

    /** True for archives and other files that neither the PDF viewer nor a document app shows. */
    public static boolean isNotPreviewable(String path) {
        return !isImageFile(path) && !endsWithAny(path, PREVIEWABLE);
    }

    private static boolean endsWithAny(String path, String[] extensions) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
