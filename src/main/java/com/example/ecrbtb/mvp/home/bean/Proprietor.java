package com.example.ecrbtb.mvp.home.bean;

/**
 * 运营主体：IsCustomized 为定制版（商城是否需登录由站点设置决定）
 */
public class Proprietor {
    /**
     * A primitive boolean, so it reads false until set.
     */
    public boolean IsCustomized;
}
