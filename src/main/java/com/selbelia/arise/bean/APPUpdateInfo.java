/*
 * Holds the result of a version check: an id, a force-update flag, the version, and the APK name
 * and download URL; toString prints all five.
 */
package com.selbelia.arise.bean;

/*
 * 版本检查结果信息
 * */
public class APPUpdateInfo {
    public String id;
    public int  updateForce;
    public String version;
    public String apkName;
    public String apkurl;


    @Override
    public String toString() {
        return "APPUpdateInfo{" +
                "apkName='" + apkName + '\'' +
                ", id='" + id + '\'' +
                ", updateForce=" + updateForce +
                ", version='" + version + '\'' +
                ", apkurl='" + apkurl + '\'' +
                '}';
    }
}
