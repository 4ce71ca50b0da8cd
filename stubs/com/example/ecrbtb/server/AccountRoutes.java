// Part of the B2B back-end stand-in (see B2BServer): login, and the logged-in store's credit,
// dealer account and the integral rule of its supplier.
package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AccountRoutes {
    static void register(final B2BServer server) {
        // role 1 store, 2 supplier; answers Token, Role, Store or Supplier, Manager
        server.route("api/user/login", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                int role = req.intParam("role");
                if (role != 1 && role != 2) throw new B2BServer.Refusal("请选择登录身份");
                JsonObject account = find(server.data.getAsJsonArray(role == 1 ? "stores" : "suppliers"), "UserName", req.param("userName"));
                if (account == null || !account.get("Password").getAsString().equals(req.param("password"))) {
                    throw new B2BServer.Refusal("用户名或密码错误");
                }
                JsonObject user = account.deepCopy();
                user.remove("Password");
                JsonObject answer = new JsonObject();
                answer.addProperty("Token", server.login(account));
                answer.addProperty("Role", role);
                answer.add(role == 1 ? "Store" : "Supplier", user);
                answer.add("Manager", account.get("Manager"));
                return answer;
            }
        });
        server.route("api/store/credit", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                return storeRecord(server, req, "credits", "StoreId", "Id", "暂无授信信息");
            }
        });
        server.route("api/store/dealer", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                return storeRecord(server, req, "dealers", "StoreId", "Id", "暂无资金账户");
            }
        });
        server.route("api/store/integralrule", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                return storeRecord(server, req, "integral_rules", "SupplierId", "SupplierId", "暂无积分规则");
            }
        });
    }

    /** The record of the array whose field equals the logged-in store's accountField. */
    private static JsonObject storeRecord(B2BServer server, B2BServer.Req req, String array, String field, String accountField,
                                          String missing) throws B2BServer.Refusal {
        JsonObject account = server.account(req);
        if (!account.has("SupplierId")) throw new B2BServer.Refusal("请使用门店账号登录");
        JsonObject record = find(server.data.getAsJsonArray(array), field, account.get(accountField).getAsString());
        if (record == null) throw new B2BServer.Refusal(missing);
        return record;
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement element : array) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equals(value)) return item;
        }
        return null;
    }
}
