/*
 * Region tree node; the picker shows Name through getPickerViewText.
 */
package com.example.ecrbtb.mvp.order.bean;

import java.util.List;

/**
 * 省市区数据（assets/region.json）的一项，Children 为下一级
 */
public class ProvinceBean {
    public String Name;
    public List<ProvinceBean> Children;

    public String getPickerViewText() {
        return Name;
    }
}
