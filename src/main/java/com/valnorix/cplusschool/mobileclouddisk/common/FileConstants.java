package com.valnorix.cplusschool.mobileclouddisk.common;

import com.valnorix.cplusschool.common.AppConfig;

/**
 * The cloud disk's WebDAV server: its address, account and root folder (from AppConfig's settings).
 */
public class FileConstants {
    public static String SERVER_URL = AppConfig.webdavUrl;
    public static String USERNAME = AppConfig.webdavUser;
    public static String PASSWORD = AppConfig.webdavPassword;
    /** The root folder's URI, as the server's listings write folders (ending with "/"). */
    public static String ROOT_PATH = AppConfig.webdavUrl;
    public static String DEFAULT_UPLOAD_URL = AppConfig.webdavUrl;
}
