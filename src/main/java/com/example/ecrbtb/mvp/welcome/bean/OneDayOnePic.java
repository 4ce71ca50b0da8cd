/*
 * Holds a daily picture's title, image URL and date as stored and shown.
 */
package com.example.ecrbtb.mvp.welcome.bean;

/**
 * 每日一图：Date 为图片所属日期 (yyyy-MM-dd)
 */
public class OneDayOnePic {
    public String Title;
    public String ImageUrl;
    public String Date;
}
