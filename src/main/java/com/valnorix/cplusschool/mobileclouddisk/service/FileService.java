package com.valnorix.cplusschool.mobileclouddisk.service;

import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;

import java.util.List;

/**
 * 文件相关接口封装.
 */
public interface FileService {

    /**
     * 获取鉴权token.
     *
     * @return token.
     */
    String getAuthorization();

    /** The Authorization header value that uploads send (the same as getAuthorization). */
    default String getToken() {
        return getAuthorization();
    }

    /**
     * 获取目录下的文件列表.
     *
     * @param path 目录路径.
     * @return 返回该目录下的文件列表.
     */
    List<FileInfoBean> listDirectory(String path);

    /**
     * 查询文件.
     *
     * @param path 起始路径.
     * @param info 查询条件.
     * @return 返回查询到的文件列表.
     */
    List<FileInfoBean> searchFiles(String path, String info);

    /**
     * 删除多个文件.
     *
     * @param files 要删除的文件列表.
     */
    void deleteFiles(List<FileInfoBean> files);

    /**
     * 覆盖移动文件夹或文件
     *
     * @param oldPath ： 原目录
     * @param newPath ： 新目录
     * @return ：移动是否成功
     */
    boolean moveFileOverwrite(String oldPath, String newPath);

    /**
     * Moves oldPath to newPath; with overwrite false an existing target is not replaced. Returns
     * whether the server reported success.
     */
    boolean moveFile(String oldPath, String newPath, boolean overwrite);

    /**
     * 获取文件夹下面的文件夹
     *
     * @param folder ：文件夹名称
     */
    List<FileInfoBean> listDirectories(String folder);

    /**
     * The new directory is folder and name joined with no separator added, so folder should end
     * with a slash.
     */
    boolean createDirectory(String folder, String name) ;

    boolean copyFile(String source, String dest, boolean overwrite) ;

    boolean deleteFile(String uri) ;
}
