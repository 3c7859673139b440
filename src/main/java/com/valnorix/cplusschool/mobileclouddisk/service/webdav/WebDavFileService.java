/*
 * Carries out the cloud-disk file operations against a WebDAV server, using Jackrabbit client
 * methods on one commons-httpclient HttpClient. Each operation builds one DavMethod, executes it
 * on that client and releases the connection in a finally block. It then returns either the
 * method's own success check or the parsed result. Listings use PROPFIND or SEARCH, and
 * parseMultiStatus turns the multistatus into FileInfoBean objects tagged with baseUrl and sorts
 * them. IOException and DavException are logged and absorbed, so callers get an empty list or a
 * boolean instead of an exception.
 */
package com.valnorix.cplusschool.mobileclouddisk.service.webdav;

import Decoder.b;

import android.net.Uri;

import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.mobileclouddisk.service.FileService;
import com.valnorix.cplusschool.mobileclouddisk.service.response.FileResponse;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.util.FileInfoComparator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.jackrabbit.webdav.MultiStatus;
import org.apache.jackrabbit.webdav.client.methods.CopyMethod;
import org.apache.jackrabbit.webdav.client.methods.DavMethod;
import org.apache.jackrabbit.webdav.client.methods.DeleteMethod;
import org.apache.jackrabbit.webdav.client.methods.MkColMethod;
import org.apache.jackrabbit.webdav.client.methods.MoveMethod;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.client.methods.SearchMethod;

/**
 * 基于 Jackrabbit WebDAV 客户端而实现的文件相关业务操作
 * Requests go one at a time (synchronized): the client's simple connection manager serves one thread.
 */
public class WebDavFileService implements FileService {

    private final String TAG = "FileHttpImpl";
    /**
     * The single client every request runs on; its state holds the credentials that setCredentials
     * registers, so all requests share one login.
     */
    protected HttpClient client;
    private String username;
    private String password;
    /**
     * Handed to every FileInfoBean built from a response; it stays null unless the three-argument
     * constructor ran.
     */
    private String baseUrl;
    private Map<String, byte[]> cache = new HashMap<>();

    public WebDavFileService() {
        client = new HttpClient();
    }

    public WebDavFileService(String username, String password) {
        client = new HttpClient();
        this.username = username;
        this.password = password;
    }

    /**
     * 设置用户名和密码
     */
    public void setCredentials(String username, String password) {
        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(username, password);
        // AuthScope.ANY makes these credentials apply to any host, port and realm the client
        // contacts.
        client.getState().setCredentials(AuthScope.ANY, credentials);
        // Preemptive mode sends the Basic header on the first request instead of waiting for a 401
        // challenge and retrying.
        client.getParams().setAuthenticationPreemptive(true);
    }

    /**
     * baseUrl 表示登录 Webdav 服务的地址。
     */
    public WebDavFileService(String username, String password, String baseUrl) {
        client = new HttpClient();
        setCredentials(username, password);
        this.baseUrl = baseUrl;
    }

    /**
     * 将当前的用户名密码凭据编码后生成 Basic 鉴权头。
     *
     * @return 客户端生成的 token.
     */
    @Override
    public String getAuthorization() {
        // Only works after setCredentials has run, as in the three-argument constructor;
        // otherwise no credentials exist for AuthScope.ANY. The string form of
        // UsernamePasswordCredentials, username:password, is what is passed to b.
        return "Basic " + new b().a(client.getState().getCredentials(AuthScope.ANY).toString().getBytes());
    }

    /**
     * 获取 Webdav 对应目录下的文件列表
     *
     * @param path 目录路径(baseUrl+path);
     */
    @Override
    public synchronized List<FileInfoBean> listDirectory(String path) {
        List<FileInfoBean> lists = new ArrayList<>();
        try {
            // Depth 1 asks for the folder itself plus its direct children only, with all their
            // properties; deeper levels are not returned.
            DavMethod davMethod = new PropFindMethod(path, DavConstants.PROPFIND_ALL_PROP, DavConstants.DEPTH_1);
            try {
                client.executeMethod(davMethod);
                // On a non-success status lists stays empty, so an empty result can mean either an
                // empty folder or a failed request.
                if (davMethod.succeeded()) {
                    lists = parseMultiStatus(davMethod.getResponseBodyAsMultiStatus());
                }
            } finally {
                // The body has already been read into lists above, so releasing here is safe and
                // frees the connection for the next call.
                davMethod.releaseConnection();
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logInfo("list===>", e.getMessage());
        } catch (DavException e) {
            e.printStackTrace();
            LogUtils.logInfo("list===>", e.getMessage());
        }
        return lists;
    }

    /**
     * Assumes the first response describes the requested folder itself. For example, four
     * responses give three beans, and one or zero responses give an empty list.
     */
    public List<FileInfoBean> parseMultiStatus(MultiStatus multiStatus) {
        List<FileInfoBean> infoBeans = new ArrayList<>();
        // 第一个响应是目录自身，跳过
        for (int i = 1; i < multiStatus.getResponses().length; i++) {
            FileResponse response = new FileResponse(multiStatus.getResponses()[i]);
            infoBeans.add(new FileInfoBean(response, baseUrl));
        }
        // Sorted in place with FileInfoComparator, so every listing that uses this method shares
        // one order.
        Collections.sort(infoBeans, new FileInfoComparator());
        return infoBeans;
    }

    /**
     * 获取当前路径下的所有子文件夹
     */
    @Override
    public synchronized List<FileInfoBean> listDirectories(String path) {
        List<FileInfoBean> infoBeans = new ArrayList<>();
        try {
            DavMethod davMethod = new PropFindMethod(path, DavConstants.PROPFIND_ALL_PROP, DavConstants.DEPTH_1);
            try {
                client.executeMethod(davMethod);
                if (davMethod.succeeded()) {
                    MultiStatus multiStatus = davMethod.getResponseBodyAsMultiStatus();
                    for (int i = 1; i < multiStatus.getResponses().length; i++) {
                        FileResponse response = new FileResponse(multiStatus.getResponses()[i]);
                        // Same walk as parseMultiStatus, but entries that are not collections are
                        // dropped before sorting.
                        if (response.isDirectory()) {
                            infoBeans.add(new FileInfoBean(response, baseUrl));
                        }
                    }
                    Collections.sort(infoBeans, new FileInfoComparator());
                }
            } finally {
                davMethod.releaseConnection();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DavException e) {
            e.printStackTrace();
        }
        return infoBeans;
    }

    @Override
    public synchronized List<FileInfoBean> searchFiles(String path, String info) {
        List<FileInfoBean> infoBeans = new ArrayList<>();
        try {
            // info is sent as the SEARCH body. The first response (the searched folder) is
            // skipped; every file and folder found is kept, as in parseMultiStatus.
            SearchMethod davMethod = new SearchMethod(path, info, "SEARCH");
            try {
                client.executeMethod(davMethod);
                if (davMethod.succeeded()) {
                    infoBeans = parseMultiStatus(davMethod.getResponseBodyAsMultiStatus());
                }
            } finally {
                davMethod.releaseConnection();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DavException e) {
            e.printStackTrace();
        }
        return infoBeans;
    }

    @Override
    public synchronized void deleteFiles(List<FileInfoBean> files) {
        // Null or empty input sends no request at all.
        if (files == null || files.size() == 0) {
            return;
        }
        for (FileInfoBean file : files) {
            DeleteMethod method = new DeleteMethod(file.getFileUri());
            try {
                // The response status is not read; only an IOException is logged, and the loop
                // then continues with the next file, so one failure does not stop the others.
                client.executeMethod(method);
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.logInfo("delete===>", e.getMessage());
            } finally {
                method.releaseConnection();
            }
        }
    }

    /**
     * 新建文件夹 path + name
     *
     * @return 成功: true,    <br/>
     * 失败: false；
     */
    @Override
    public synchronized boolean createDirectory(String path, String name) {
        // No separator is added: path "/docs/" with name "new" gives "/docs/new", while "/docs"
        // gives "/docsnew". The name is URI-encoded, as the path's segments are.
        String myPath = path + Uri.encode(name);
        DavMethod davMethod = new MkColMethod(myPath);
        try {
            client.executeMethod(davMethod);
            // The status line is logged whatever the outcome, which shows why MKCOL was refused.
            LogUtils.logInfo(TAG, "statusText:" + davMethod.getStatusText() + "\n" + "statusLine:" + davMethod.getStatusLine().toString());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logInfo("createDirectory===>",e.toString());
        } finally {
            davMethod.releaseConnection();
        }
        // Read after releaseConnection: the status stays on the method object, so releasing first
        // does not change the answer.
        return davMethod.succeeded();
    }

    /**
     * 删除文件夹、或文件
     *
     * @param path : 传递删除的文件夹或文件的路径
     * @return 删除成功: true,
     * <br/> 删除失败: false；
     */
    @Override
    public synchronized boolean deleteFile(String path) {
        // The path goes to DELETE unchanged, so the caller passes the full resource URI. On a
        // collection, WebDAV removes everything inside it.
        DavMethod davMethod = new DeleteMethod(path);
        try {
            client.executeMethod(davMethod);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logInfo("delete===>",e.getMessage());
        } finally {
            davMethod.releaseConnection();
        }
        return davMethod.succeeded();
    }

    /**
     * 默认覆盖
     *
     * @param oldPath ： 原目录
     * @param newPath ： 新目录
     * @return ：移动是否成功
     */
    @Override
    public boolean moveFileOverwrite(String oldPath, String newPath) {
        // Not synchronized itself, but moveFile is, so the request is still serialized on this
        // object.
        return moveFile(oldPath, newPath, true);
    }

    @Override
    public synchronized boolean moveFile(String source, String dest, boolean override) {
        // The flag becomes the WebDAV Overwrite header. With false, the server refuses the move if
        // dest already exists, and succeeded() then returns false.
        DavMethod davMethod = new MoveMethod(source, dest, override);
        try {
            client.executeMethod(davMethod);
            // Logged at error level even when the move succeeds.
            LogUtils.logError("moveDirectory", "statusText:" + davMethod.getStatusText() + "\n" + "statusLine:" + davMethod.getStatusLine().toString());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logError("moveDirectory===>",e.toString());
        } finally {
            davMethod.releaseConnection();
        }
        return davMethod.succeeded();
    }

    @Override
    public synchronized boolean copyFile(String source, String dest, boolean override) {
        // Same flow as moveFile with COPY: source is left in place, and override decides whether
        // an existing dest may be replaced.
        DavMethod davMethod = new CopyMethod(source, dest, override);
        try {
            client.executeMethod(davMethod);
            LogUtils.logError("copy", "statusText:" + davMethod.getStatusText() + "\n" + "statusLine:" + davMethod.getStatusLine().toString());
        } catch (IOException e) {
        e.printStackTrace();
            LogUtils.logError("FileHttpImpl",e.toString());
        } finally {
            davMethod.releaseConnection();
        }
        // As in the other single-request methods, the method's status after execution is the only
        // success signal returned.
        return davMethod.succeeded();
    }
}
