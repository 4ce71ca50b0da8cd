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
        // the logged-in store's record: {path, array, the record's field, the store's field}
        String[][] records = {{"credit", "credits", "StoreId", "Id"}, {"dealer", "dealers", "StoreId", "Id"},
                {"integralrule", "integral_rules", "SupplierId", "SupplierId"}};
        for (final String[] r : records) {
            server.route("api/store/" + r[0], new B2BServer.Route() {
                @Override
                public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                    JsonObject record = find(server.data.getAsJsonArray(r[1]), r[2], server.account(req).get(r[3]).getAsString());
                    if (record == null) throw new B2BServer.Refusal("暂无数据");
                    return record;
                }
            });
        }
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement element : array) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equals(value)) return item;
        }
        return null;
    }
}
