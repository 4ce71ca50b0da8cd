/*
 * Holds the two entries of an Alipay payV2 answer map, resultStatus and result, as given; a
 * missing entry stays null.
 */
package com.example.ecrbtb.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：payV2 返回的 resultStatus、result
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
