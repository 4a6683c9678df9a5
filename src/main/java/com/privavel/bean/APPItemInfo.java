package com.privavel.bean;

import android.graphics.drawable.Drawable;

/**
 * Mutable record for one app entry in a list, holding its names, icon, install and download state,
 * and local versus server version. toString dumps every field except the download progress, file
 * path and downloading flag, for logging.
 */
public class APPItemInfo {
	public String mAppName = "App";
	public String mPkgName = null;
	public float mRate = 0;
	public String mIconURL = null;
	public Drawable mDrawableIcon = null;	
	public boolean mInstallStatus = false;
	public String mDownloadURL = null;
	public long mLocalVer = 0;
	public long mDownloadVer = 0;
	//新版本
	public boolean mHasNew = false;
	public int mType = 1;
	//应用的类型
	public int mCateId = 0;
	
	public int mDownloadProg;
	
	public String mFilePath;
	
	public boolean mIsDownloading;
	
	@Override
	public String toString() {
		return " name:" + mAppName + " pkg:" + mPkgName + " rate:" + mRate + " iconurl:" + mIconURL + " icon:" + mDrawableIcon + " status:" + mInstallStatus + " dlurl:" + mDownloadURL + " lVer:" + mLocalVer + " sVer:" + mDownloadVer + " isNew:" + mHasNew+" type:"+mType+" CateId:"+mCateId+" \r\n";
	}
}
