/*
 * Plain settings holder that UserBiz saves and reads back as a whole object.
 */
package com.example.ecrbtb.mvp.login.bean;

/**
 * 商城站点设置，也作为 EventBus 事件发送
 */
public class WebSite {
    public String SiteName;
    public boolean IsVisitMallNeedLogin;
}
