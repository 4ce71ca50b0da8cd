// Part of the B2B back-end stand-in (see B2BServer): a supplier's customer stores (list, details,
// add or edit), and the customer types and levels of that supplier.
package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class StoreRoutes {
    static void register(final B2BServer server) {
        server.route("api/supplier/store/list", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                int supplierId = supplierId(server, req);
                JsonArray list = new JsonArray();
                for (JsonElement store : server.data.getAsJsonArray("stores")) {
                    if (store.getAsJsonObject().get("SupplierId").getAsInt() == supplierId) {
                        list.add(withoutPassword(store.getAsJsonObject()));
                    }
                }
                return list;
            }
        });
        server.route("api/supplier/store/detail", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                return withoutPassword(ownStore(server, supplierId(server, req), req.intParam("storeId")));
            }
        });
        server.route("api/supplier/store/save", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                int supplierId = supplierId(server, req);
                int id = req.intParam("id");
                String name = req.param("name").trim();
                String mobile = req.param("mobile").trim();
                String password = req.param("password");
                if (name.isEmpty()) throw new B2BServer.Refusal("请输入客户名称");
                if (mobile.isEmpty()) throw new B2BServer.Refusal("请输入手机号码");
                JsonObject store = id == 0 ? null : ownStore(server, supplierId, id);
                JsonArray stores = server.data.getAsJsonArray("stores");
                int maxId = 0;
                for (JsonElement other : stores) {
                    JsonObject o = other.getAsJsonObject();
                    if (o.get("UserName").getAsString().equals(mobile) && o.get("Id").getAsInt() != id) {
                        throw new B2BServer.Refusal("该手机号码已被其他客户使用");
                    }
                    maxId = Math.max(maxId, o.get("Id").getAsInt());
                }
                // 新客户必须设密码；修改时密码为空则保留原密码
                if (password.length() < 6 && (store == null || !password.isEmpty())) {
                    throw new B2BServer.Refusal("密码长度不足，请输入6至20位密码");
                }
                boolean isNew = store == null;
                if (isNew) {
                    store = new JsonObject();
                    store.addProperty("Id", maxId + 1);
                    store.addProperty("SupplierId", supplierId);
                    store.addProperty("ShopName", name);
                    store.addProperty("Logo", "");
                    store.addProperty("Tel", "");
                    stores.add(store);
                }
                store.addProperty("Name", name);
                store.addProperty("UserName", mobile);
                if (!password.isEmpty()) store.addProperty("Password", password);
                store.addProperty("Status", req.intParam("status"));
                store.addProperty("IsInvoice", req.intParam("isInvoice"));
                store.addProperty("TypeId", req.intParam("typeId"));
                store.addProperty("LevelId", req.intParam("levelId"));
                // 修改时未选地区、未填地址则保留原值
                if (isNew || !req.param("province").isEmpty()) {
                    store.addProperty("Province", req.param("province"));
                    store.addProperty("City", req.param("city"));
                    store.addProperty("Area", req.param("area"));
                }
                if (isNew || !req.param("address").isEmpty()) {
                    store.addProperty("Address", req.param("address"));
                }
                return store.get("Id").getAsInt();
            }
        });
        server.route("api/supplier/store/types", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                return ofSupplier(server.data.getAsJsonArray("storeTypes"), supplierId(server, req));
            }
        });
        server.route("api/supplier/store/levels", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                return ofSupplier(server.data.getAsJsonArray("storeLevels"), supplierId(server, req));
            }
        });
    }

    /** The Id of the supplier that the token belongs to; a store's account has a SupplierId instead. */
    private static int supplierId(B2BServer server, B2BServer.Req req) throws B2BServer.Refusal {
        JsonObject account = server.account(req);
        if (account.has("SupplierId")) throw new B2BServer.Refusal("请使用供应商账号登录");
        return account.get("Id").getAsInt();
    }

    private static JsonObject ownStore(B2BServer server, int supplierId, int storeId) throws B2BServer.Refusal {
        for (JsonElement store : server.data.getAsJsonArray("stores")) {
            JsonObject o = store.getAsJsonObject();
            if (o.get("Id").getAsInt() == storeId && o.get("SupplierId").getAsInt() == supplierId) return o;
        }
        throw new B2BServer.Refusal("客户不存在");
    }

    private static JsonObject withoutPassword(JsonObject store) {
        JsonObject copy = store.deepCopy();
        copy.remove("Password");
        return copy;
    }

    private static JsonArray ofSupplier(JsonArray items, int supplierId) {
        JsonArray list = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("SupplierId").getAsInt() == supplierId) list.add(item);
        }
        return list;
    }
}
