/*
 * Orders file entries for display: every folder comes before every file, then names are compared
 * ignoring case.
 */
package com.valnorix.cplusschool.mobileclouddisk.util;

import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;

import java.util.Comparator;

/** Folders first, then by name. */
public class FileInfoComparator implements Comparator<FileInfoBean> {
    @Override
    public int compare(FileInfoBean a, FileInfoBean b) {
        if (a.isDirectory() != b.isDirectory()) {
            // When only one of the two is a folder, that one sorts first.
            return a.isDirectory() ? -1 : 1;
        }
        return a.getFilename().compareToIgnoreCase(b.getFilename());
    }
}
