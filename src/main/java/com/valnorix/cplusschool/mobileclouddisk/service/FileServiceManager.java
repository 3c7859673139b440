/*
 * Holds one process-wide FileService. login replaces it with a WebDAV service bound to the given
 * credentials and base URL, and getService returns that service or builds one lazily.
 */
package com.valnorix.cplusschool.mobileclouddisk.service;

import com.valnorix.cplusschool.mobileclouddisk.service.webdav.WebDavFileService;

/**
 * 管理 FileService 实例.
 */
public class FileServiceManager {

    private static FileServiceManager instance;

    private FileService service;

    //当前登录的用户名
    private String username;
    //当前登录的用户密码
    private String password;

    public static FileServiceManager getInstance() {
        if (instance == null) {
            instance = new FileServiceManager();
        }

        return instance;
    }

    public FileService login(String username, String password,String baseUrl) {
        this.username = username;
        this.password = password;
        service = new WebDavFileService(username, password,baseUrl);
        return service;
    }

    public FileService getService() {
        if (service == null) {
            // Reached only before any login. The two-argument constructor keeps the names in
            // fields but sets no baseUrl.
            service = new WebDavFileService(username, password);
        }

        return service;
    }
}
