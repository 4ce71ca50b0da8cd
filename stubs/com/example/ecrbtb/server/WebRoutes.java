// Part of the B2B back-end stand-in (see B2BServer): the web page's pay-record check.
package com.example.ecrbtb.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class WebRoutes {
    static void register(final B2BServer server) {
        // the pay record that a cashier page handed to the app: paid answers a message
        server.route("api/pay/result", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                String recordToken = req.param("recordToken");
                for (JsonElement element : server.data.getAsJsonArray("payRecords")) {
                    JsonObject record = element.getAsJsonObject();
                    if (!record.get("RecordToken").getAsString().equals(recordToken)) continue;
                    if (!record.get("IsPaid").getAsBoolean()) throw new B2BServer.Refusal("订单尚未支付");
                    return "订单" + record.get("OrderNo").getAsString() + "支付成功";
                }
                throw new B2BServer.Refusal("支付记录不存在");
            }
        });
    }
}
