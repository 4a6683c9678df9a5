/*
 * Bean for an app entry that uses the same m-prefixed field style as APPItemInfo, but stores
 * install status and local version as ints and the new-version flag as a nullable Boolean. The
 * accessors use mixed naming, for example getMAppName beside getmLocalVer. Code that looks up
 * accessors by name must therefore use the exact spelling.
 */
package com.privavel.bean.http;

public class ApplistBean {

    public int ourapp;
    public String versionname;
    /**
     * An int here, unlike the boolean field of the same name in APPItemInfo.
     */
    public int mInstallStatus;
    public String mAppName;
    public String mPkgName;
    public int mLocalVer;
    public long mDownloadVer;
    public String mIconURL;
    public String mDownloadURL;
    public String mFilePath;
    public Boolean mHasNew;
    /** 2 marks a VIP entry, as APPItemInfo.mType. */
    public int mType = 1;
    /** 6 is the paid category, as APPItemInfo.mCateId. */
    public int mCateId;

    /**
     * mType and mCateId have getters only, so they can be changed only through the public fields.
     */
    public int getMType() {
        return mType;
    }

    public int getMCateId() {
        return mCateId;
    }


    public int getOurapp() {
        return ourapp;
    }

    public void setOurapp(int ourapp) {
        this.ourapp = ourapp;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public int getMInstallStatus() {
        return mInstallStatus;
    }

    public void setMInstallStatus(int mInstallStatus) {
        this.mInstallStatus = mInstallStatus;
    }

    public String getMAppName() {
        return mAppName;
    }

    public void setMAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public String getMPkgName() {
        return mPkgName;
    }

    public void setMPkgName(String mPkgName) {
        this.mPkgName = mPkgName;
    }

    public int getmLocalVer() {
        return mLocalVer;
    }

    public void setmLocalVer(int mLocalVer) {
        this.mLocalVer = mLocalVer;
    }

    public long getMDownloadVer() {
        return mDownloadVer;
    }

    public void setMDownloadVer(long mDownloadVer) {
        this.mDownloadVer = mDownloadVer;
    }

    public String getMIconURL() {
        return mIconURL;
    }

    public void setMIconURL(String mIconURL) {
        this.mIconURL = mIconURL;
    }

    public String getMDownloadURL() {
        return mDownloadURL;
    }

    public void setMDownloadURL(String mDownloadURL) {
        this.mDownloadURL = mDownloadURL;
    }

    public String getMFilePath() {
        return mFilePath;
    }

    public void setMFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    /**
     * Returns null when the flag was never set, so unboxing it straight into a boolean throws a
     * NullPointerException.
     */
    public Boolean getmHasNew() {
        return mHasNew;
    }

    public void setmHasNew(Boolean mHasNew) {
        this.mHasNew = mHasNew;
    }




}
