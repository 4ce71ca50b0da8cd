/*
 * Plain data holder for a web page's multi-image pick request.
 */
package com.example.ecrbtb.mvp.merchant.bean;

/**
 * 页面多选图片的参数：最多张数、已有张数、回调函数名、配置 id
 */
public class MultiPickPhoto {
    public int maxCount;
    public int hasCount;
    public String callBack;
    public String configId;
}
