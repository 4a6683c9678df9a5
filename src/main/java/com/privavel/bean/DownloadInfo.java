/*
 * Carries a downloaded file's path and package name, which DownloadFinishTask hands to
 * AppStoreActivity.installApk.
 */
package com.privavel.bean;

public class DownloadInfo {
    public String filePath;
    public String pkgName;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
