// Part of the B2B back-end stand-in (see B2BServer): a store's group-buy and presale orders, the
// products of a group-buy or presale, and a supplier's orders with the actions on them.
package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class OrderRoutes {
    static void register(final B2BServer server) {
        // 当前门店的拼团（flag 1）或预售（flag 2）订单，带商品
        server.route("api/grouporder/list", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                int storeId = accountId(server, req, false);
                JsonArray list = new JsonArray();
                for (JsonElement element : server.data.getAsJsonArray("groupOrders")) {
                    JsonObject order = element.getAsJsonObject();
                    if (num(order, "StoreId") == storeId && num(order, "Flag") == req.intParam("flag")) list.add(order);
                }
                return list;
            }
        });
        // 拼团（预售）活动的商品，带活动的 Flag 和 GroupType
        server.route("api/group/products", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                JsonObject group = find(server, "groupActivities", "Id", req.param("id"));
                if (group == null || num(group, "SupplierId") != req.intParam("supplierId") || num(group, "Flag") != req.intParam("flag")) {
                    throw new B2BServer.Refusal("活动不存在");
                }
                JsonArray products = new JsonArray();
                for (JsonElement element : group.getAsJsonArray("Products")) {
                    JsonObject product = element.getAsJsonObject().deepCopy();
                    product.add("Flag", group.get("Flag"));
                    product.add("GroupType", group.get("GroupType"));
                    products.add(product);
                }
                return products;
            }
        });
        // 取消未付款的拼团（预售）
        server.route("api/grouporder/cancel", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                int storeId = accountId(server, req, false);
                JsonObject order = find(server, "groupOrders", "GroupNumber", req.param("groupNumber"));
                if (order == null || num(order, "StoreId") != storeId) throw new B2BServer.Refusal("订单不存在");
                if (num(order, "PayStatus") != 0 || num(order, "Status") != 1) throw new B2BServer.Refusal("只能取消未付款的订单");
                order.addProperty("Status", -1);
                order.addProperty("GroupStatus", "交易取消");
                return num(order, "Flag") == 1 ? "已取消拼团" : "已取消预售";
            }
        });
        // 当前供应商的订单，带商品
        server.route("api/supplier/order/list", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                int supplierId = accountId(server, req, true);
                JsonArray list = new JsonArray();
                for (JsonElement element : server.data.getAsJsonArray("supplierOrders")) {
                    if (num(element.getAsJsonObject(), "SupplierId") == supplierId) list.add(element);
                }
                return list;
            }
        });
        for (final String action : new String[]{"cancel", "auditcancel", "adjustprice", "delivery", "receiving", "cashier", "account"}) {
            server.route("api/supplier/order/" + action, new B2BServer.Route() {
                @Override
                public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                    return supplierOrderAction(server, req, action);
                }
            });
        }
    }

    /** Changes the order as the action says, when its state allows it, and tells what was done. */
    private static String supplierOrderAction(B2BServer server, B2BServer.Req req, String action) throws B2BServer.Refusal {
        int supplierId = accountId(server, req, true);
        JsonObject order = find(server, "supplierOrders", "OddNumber", req.param("oddNumber"));
        if (order == null || num(order, "SupplierId") != supplierId) throw new B2BServer.Refusal("订单不存在");
        int status = num(order, "Status");
        int payStatus = num(order, "PayStatus");
        int payTypeId = num(order, "PayTypeId");
        boolean alone = num(order, "IsAlone") == 1;//统配订单不由供应商处理
        boolean unpaidOpen = alone && status <= 5 && payStatus == 0;
        switch (action) {
            case "cancel":
                if (!unpaidOpen) throw new B2BServer.Refusal("该订单不能作废");
                order.addProperty("Status", 8);
                return "订单已作废";
            case "auditcancel":
                if (!alone || num(order, "CancelStatus") != 0) throw new B2BServer.Refusal("该订单没有待审核的取消申请");
                order.addProperty("CancelStatus", 1);
                order.addProperty("Status", 8);
                return "已同意取消，订单已作废";
            case "adjustprice":
                if (!unpaidOpen || num(order, "OrderTypeId") != 0) throw new B2BServer.Refusal("该订单不能修改价格");
                double amount = req.param("amount").matches("\\d*\\.?\\d+") ? req.doubleParam("amount") : 0;
                if (amount <= 0) throw new B2BServer.Refusal("请输入正确的订单金额");
                order.addProperty("Payables", amount);
                return String.format("订单金额已改为¥%.2f", amount);
            case "delivery":
                if (!alone || (status != 4 && status != 5 && status != 10) || (payStatus != 1 && payTypeId != 1)
                        || num(order, "CancelStatus") == 0) throw new B2BServer.Refusal("该订单不能发货");
                order.addProperty("Status", 6);
                return "订单已发货";
            case "receiving":
                if (!alone || status != 6) throw new B2BServer.Refusal("该订单不能确认收货");
                order.addProperty("Status", 7);
                return "订单已确认收货";
            case "cashier":
                if (!alone || payStatus != 0 || payTypeId == 3 || status <= 3 || status >= 8
                        || order.get("Payables").getAsDouble() <= 0) throw new B2BServer.Refusal("该订单不能确认收款");
                order.addProperty("PayStatus", 1);
                return "订单已确认收款";
            default://account
                if (!alone || num(order, "Proprietor") != 2 || payStatus != 2) throw new B2BServer.Refusal("该订单不能确认到账");
                order.addProperty("PayStatus", 1);
                return "订单已确认到账";
        }
    }

    /** The Id of the logged-in store (supplier = false) or supplier (true); a supplier account has a Manager. */
    private static int accountId(B2BServer server, B2BServer.Req req, boolean supplier) throws B2BServer.Refusal {
        JsonObject account = server.account(req);
        if (account.has("Manager") != supplier) throw new B2BServer.Refusal(supplier ? "请使用供应商账号登录" : "请使用门店账号登录");
        return num(account, "Id");
    }

    private static JsonObject find(B2BServer server, String key, String field, String value) {
        for (JsonElement element : server.data.getAsJsonArray(key)) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) return element.getAsJsonObject();
        }
        return null;
    }

    private static int num(JsonObject object, String key) {
        return object.get(key).getAsInt();
    }
}
