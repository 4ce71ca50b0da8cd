// Part of the B2B back-end stand-in (see B2BServer): the startup requests (zoners, proprietor,
// web site, cover and day's picture, the update package) and a supplier's product initialization.
package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

class StartupRoutes {
    static void register(final B2BServer server) {
        // {url} is this server's address, {host} the same without "http://" and the closing "/"
        server.route("api/sys/zoners", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) {
                String host = server.url().substring("http://".length(), server.url().length() - 1);
                return JsonParser.parseString(server.data.get("zoners").toString().replace("{url}", server.url()).replace("{host}", host));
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
                return server.url() + server.data.get("appCover").getAsString();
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
                initial.addProperty("pCount", productCount(server, server.account(req).get("Id").getAsInt()));
                return initial;
            }
        });
        // Gives a supplier without products copies of supplier 1's products.
        server.route("api/supplier/initproducts", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                int supplierId = server.account(req).get("Id").getAsInt();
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

    private static int productCount(B2BServer server, int supplierId) {
        int count = 0;
        for (JsonElement product : server.data.getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("SupplierId").getAsInt() == supplierId) count++;
        }
        return count;
    }
}
