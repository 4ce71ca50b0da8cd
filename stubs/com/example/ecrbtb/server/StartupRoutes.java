// Part of the B2B back-end stand-in (see B2BServer): the startup requests (zoners, proprietor,
// web site, cover and day's picture, the update package) and a supplier's product initialization.
package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

class StartupRoutes {
    static void register(final B2BServer server) {
        // The zoners' hosts lead back to this server: {url} is its address, {host} the same
        // without "http://" and the closing "/".
        server.route("api/sys/zoners", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) {
                String host = server.url().substring("http://".length(), server.url().length() - 1);
                JsonArray zoners = new JsonArray();
                for (JsonElement element : server.data.getAsJsonArray("zoners")) {
                    JsonObject zoner = element.getAsJsonObject().deepCopy();
                    for (String key : new String[]{"PC_Url", "H5_Url"}) {
                        zoner.addProperty(key, zoner.get(key).getAsString().replace("{url}", server.url()).replace("{host}", host));
                    }
                    zoners.add(zoner);
                }
                return zoners;
            }
        });
        server.route("api/sys/proprietor", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) {
                return server.data.get("proprietor");
            }
        });
        server.route("api/sys/website", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) {
                return server.data.get("website");
            }
        });
        server.route("api/sys/appcover", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) {
                String cover = server.data.get("appCover").getAsString();
                return cover.isEmpty() ? "" : server.url() + cover;
            }
        });
        // Today's picture: dated with the server's own day.
        server.route("api/sys/onedayonepic", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) {
                JsonObject pic = server.data.getAsJsonObject("oneDayOnePic").deepCopy();
                pic.addProperty("ImageUrl", server.url() + pic.get("ImageUrl").getAsString());
                pic.addProperty("Date", LocalDate.now().toString());
                return pic;
            }
        });
        server.route("download/ecrbtb.apk", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) {
                return server.data.get("updatePackage").getAsString().getBytes(StandardCharsets.UTF_8);
            }
        });
        server.route("api/supplier/initial", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                JsonObject initial = new JsonObject();
                initial.addProperty("pCount", productCount(server, supplierId(server, req)));
                return initial;
            }
        });
        // Gives a supplier without products copies of supplier 1's products.
        server.route("api/supplier/initproducts", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                int supplierId = supplierId(server, req);
                if (productCount(server, supplierId) > 0) {
                    throw new B2BServer.Refusal("商品已初始化，无需重复操作");
                }
                JsonArray products = server.data.getAsJsonArray("products");
                int maxId = 0;
                for (JsonElement product : products) {
                    maxId = Math.max(maxId, product.getAsJsonObject().get("ProductId").getAsInt());
                }
                JsonArray copies = new JsonArray();
                for (JsonElement product : products) {
                    if (product.getAsJsonObject().get("SupplierId").getAsInt() != 1) continue;
                    JsonObject copy = product.getAsJsonObject().deepCopy();
                    copy.addProperty("SupplierId", supplierId);
                    copy.addProperty("ProductId", ++maxId);
                    copies.add(copy);
                }
                products.addAll(copies);
                return "商品初始化成功，共" + copies.size() + "个商品";
            }
        });
    }

    /** The Id of the supplier that is logged in (a supplier account has a Manager). */
    private static int supplierId(B2BServer server, B2BServer.Req req) throws B2BServer.Refusal {
        JsonObject account = server.account(req);
        if (!account.has("Manager")) {
            throw new B2BServer.Refusal("请使用供应商账号登录");
        }
        return account.get("Id").getAsInt();
    }

    private static int productCount(B2BServer server, int supplierId) {
        int count = 0;
        for (JsonElement product : server.data.getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("SupplierId").getAsInt() == supplierId) count++;
        }
        return count;
    }
}
