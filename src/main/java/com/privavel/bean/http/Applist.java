/*
 * Serializable record for one app entry as received over HTTP, with a plain getter and setter for
 * each field.
 */
package com.privavel.bean.http;

import java.io.Serializable;

public class Applist implements Serializable{
    /**
     * Fixed, so serialized copies stay readable while the field set is unchanged; changing it
     * makes older serialized data fail to load.
     */
    public static final long serialVersionUID = -2528633111634740845L;


    public int typeid;

    public int apptype;

    public String pkgName;

    public String name;

    public String url;

    public String ico;

    /**
     * Held as a String, not a boolean, so callers must compare it as text.
     */
    public String is_show;

    public int type;

    public String comment;

    /**
     * ver is an int, whereas ApplistBean stores the server version as a long.
     */
    public int ver;
    
    public String keytr;

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getTypeid() {
        return this.typeid;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public int getApptype() {
        return this.apptype;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getIco() {
        return this.ico;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getIs_show() {
        return this.is_show;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return this.comment;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getVer() {
        return this.ver;
    }

    public String getKeytr() {
		return keytr;
	}

	public void setKeytr(String keytr) {
		this.keytr = keytr;
	}


}
