/*
 * Data holder for one app entry: package name, display name, version name and code, download and
 * icon URLs, and the ourapp integer. The getters and setters read and write the public fields
 * directly, with no checks; unset fields stay null or zero as Java defaults give them.
 */
package com.privavel.base;

public class AppInfo {
    public String pkgname;
    public String name;
    public String versionname;
    public String downurl;
    public String iconurl;

    public int versioncode;
    public int ourapp;

    public String getDownurl() {
        return downurl;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getName() {
        return name;
    }

    public int getOurapp() {
        return ourapp;
    }

    public String getPkgname() {
        return pkgname;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOurapp(int ourapp) {
        this.ourapp = ourapp;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }
}
