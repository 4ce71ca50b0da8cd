/*
 * Plain data holder with an id, a name and two base URLs.
 */
package com.example.ecrbtb.mvp.login.bean;

/**
 * 运营商（租户）及其接口、H5 域名
 */
public class Zoner {
    public int Id;
    public String Name;
    public String PC_Url;
    public String H5_Url;
}
