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
                        list.add(store);
                    }
                }
                return list;
            }
        });
        server.route("api/supplier/store/detail", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                return ownStore(server, supplierId(server, req), req.intParam("storeId"));
            }
        });
        server.route("api/supplier/store/save", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                int supplierId = supplierId(server, req);
                int id = req.intParam("id");
                String mobile = req.param("mobile");
                String password = req.param("password");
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
                boolean isNew = store == null;
                if (isNew) {
                    store = new JsonObject();
                    store.addProperty("Id", maxId + 1);
                    store.addProperty("SupplierId", supplierId);
                    store.addProperty("ShopName", req.param("name"));
                    store.addProperty("Logo", "");
                    store.addProperty("Tel", "");
                    stores.add(store);
                }
                store.addProperty("Name", req.param("name"));
                store.addProperty("UserName", mobile);
                // 修改时密码为空则保留原密码
                if (!password.isEmpty()) store.addProperty("Password", password);
                store.addProperty("Status", req.intParam("status"));
                store.addProperty("IsInvoice", req.intParam("isInvoice"));
                store.addProperty("TypeId", req.intParam("typeId"));
                store.addProperty("LevelId", req.intParam("levelId"));
                store.addProperty("Province", req.param("province"));
                store.addProperty("City", req.param("city"));
                store.addProperty("Area", req.param("area"));
                // 修改时未填地址则保留原值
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

    private static int supplierId(B2BServer server, B2BServer.Req req) throws B2BServer.Refusal {
        return server.account(req).get("Id").getAsInt();
    }

    private static JsonObject ownStore(B2BServer server, int supplierId, int storeId) throws B2BServer.Refusal {
        for (JsonElement store : server.data.getAsJsonArray("stores")) {
            JsonObject o = store.getAsJsonObject();
            if (o.get("Id").getAsInt() == storeId && o.get("SupplierId").getAsInt() == supplierId) return o;
        }
        throw new B2BServer.Refusal("客户不存在");
    }

    private static JsonArray ofSupplier(JsonArray items, int supplierId) {
        JsonArray list = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("SupplierId").getAsInt() == supplierId) list.add(item);
        }
        return list;
    }
}
