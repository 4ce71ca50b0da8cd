package com.example.ecrbtb.listener;

/**
 * 数量控件（CounterView）的回调
 */
public interface IChangeCoutCallback {
    //数量已改变：unitName 单位，pack 该单位的个数，number 每单位含基本单位数
    void changeCount(String unitName, double pack, double number);

    //按该单位计数时的单价文本：pack 为折成基本单位的数量，radix 每单位含基本单位数
    String getUnitPrice(double pack, double radix);

    //现在能否改变数量
    boolean checkCanChange();
}
