/*
 * Plain holder for the logged-in manager, which UserBiz saves under its own preference key.
 */
package com.example.ecrbtb.mvp.login.bean;

import java.util.Map;

/**
 * 登录账号的管理员及其权限（模块名 → 权限位）
 */
public class StoreManager {
    public int Id;
    public String Name;
    public Map<String, Long> Rights;
}
