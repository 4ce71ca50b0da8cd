// Part of the B2B back-end stand-in (see B2BServer): a store's cart (lines of products with their
// quantity and check state), its gifts, discounts and coupons, settlement and order submission,
// and the supplier's products to add. A supplier orders for one of its customer stores (storeId);
// a store orders for itself. A store buys from its own supplier only.
package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class CartRoutes {
    static void register(final B2BServer server) {
        // the cart as its supplier with the products (product fields plus the line's)
        server.route("api/cart/list", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                JsonObject store = store(server, req);
                JsonObject seller = new JsonObject();
                JsonArray products = new JsonArray();
                boolean checked = true;
                for (JsonObject line : lines(server, store)) {
                    JsonObject product = product(server, num(line, "ProductId")).deepCopy();
                    for (String key : new String[]{"logId", "GoodsId", "AuxUnit", "AuxQty", "AuxRate", "IsChecked"}) {
                        product.add(key, line.get(key));
                    }
                    product.add("ProductNum", line.get("Quantity"));
                    product.add("Radix", line.get("AuxRate"));
                    // 所有可购买的行都选中时供应商才算选中
                    checked &= !orderable(product) || line.get("IsChecked").getAsBoolean();
                    products.add(product);
                }
                seller.add("Id", store.get("SupplierId"));
                seller.add("Name", find(server.data.getAsJsonArray("suppliers"), "Id", num(store, "SupplierId")).get("Name"));
                seller.addProperty("IsChecked", checked);
                seller.add("Products", products);
                JsonArray sellers = new JsonArray();
                if (products.size() > 0) sellers.add(seller);
                return sellers;
            }
        });
        server.route("api/cart/count", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                return lines(server, store(server, req)).size();
            }
        });
        server.route("api/cart/products", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                return supplierProducts(server, store(server, req));
            }
        });
        server.route("api/cart/barcode", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                for (JsonElement product : supplierProducts(server, store(server, req))) {
                    JsonObject o = product.getAsJsonObject();
                    if (o.has("BarCode") && o.get("BarCode").getAsString().equals(req.param("barCode"))) return o;
                }
                throw new B2BServer.Refusal("没有找到条码为" + req.param("barCode") + "的商品");
            }
        });
        for (final String kind : new String[]{"gifts", "discounts", "coupons"}) {
            server.route("api/cart/" + kind, new B2BServer.Route() {
                @Override
                public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                    store(server, req);
                    boolean coupons = kind.equals("coupons");
                    List<Integer> ids = ids(req.param(coupons ? "supplierIds" : "productIds"));
                    JsonArray list = new JsonArray();
                    for (JsonElement item : server.data.getAsJsonArray(kind)) {
                        if (ids.contains(num(item.getAsJsonObject(), coupons ? "SupplierId" : "ProductId"))) list.add(item);
                    }
                    return list;
                }
            });
        }
        server.route("api/cart/check", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                List<Integer> logIds = ids(req.param("logIds"));
                for (JsonObject line : lines(server, store(server, req))) {
                    if (logIds.contains(num(line, "logId"))) line.addProperty("IsChecked", Boolean.parseBoolean(req.param("isChecked")));
                }
                return "操作成功";
            }
        });
        // sets a line's quantity and unit (adds the line, checked, if missing); answers the number of lines
        server.route("api/cart/change", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                JsonObject store = store(server, req);
                JsonObject product = product(server, req.intParam("productId"));
                if (product == null || num(product, "SupplierId") != num(store, "SupplierId")) throw new B2BServer.Refusal("商品不存在");
                checkQuantity(product, req.doubleParam("quantity"));
                JsonArray carts = server.data.getAsJsonArray("carts");
                JsonObject line = null;
                int maxId = 0;
                for (JsonElement element : carts) {
                    JsonObject o = element.getAsJsonObject();
                    maxId = Math.max(maxId, num(o, "logId"));
                    if (num(o, "StoreId") == num(store, "Id") && num(o, "ProductId") == num(product, "ProductId")
                            && num(o, "GoodsId") == req.intParam("goodsId")) line = o;
                }
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("IsChecked", true);
                    line.addProperty("logId", maxId + 1);
                    line.add("StoreId", store.get("Id"));
                    line.add("ProductId", product.get("ProductId"));
                    line.addProperty("GoodsId", req.intParam("goodsId"));
                    carts.add(line);
                }
                boolean aux = !req.param("auxUnit").isEmpty() && req.doubleParam("auxRate") > 0;
                line.addProperty("Quantity", req.doubleParam("quantity"));
                line.addProperty("AuxUnit", aux ? req.param("auxUnit") : product.get("Unit").getAsString());
                line.addProperty("AuxRate", aux ? req.doubleParam("auxRate") : 1);
                line.addProperty("AuxQty", aux ? req.doubleParam("auxQty") : req.doubleParam("quantity"));
                return lines(server, store).size();
            }
        });
        server.route("api/cart/delete", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                remove(server, store(server, req), ids(req.param("logIds")));
                return "删除成功";
            }
        });
        server.route("api/cart/settlement", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                return order(server, store(server, req), req.param("logIds"));
            }
        });
        // places the order of those lines for the store's supplier (the orders area's supplierOrders)
        // and removes them from the cart
        server.route("api/cart/submit", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                JsonObject store = store(server, req);
                JsonObject order = order(server, store, req.param("logIds"));
                JsonObject placed = JsonParser.parseString("{Status:3,PayStatus:0,PayTypeId:2,CancelStatus:-1,CancelReason:'',"
                        + "Proprietor:1,IsAlone:1,OrderTypeId:0,SourceName:'代下单'}").getAsJsonObject();
                String oddNumber = "SO" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
                placed.addProperty("OddNumber", oddNumber);
                placed.add("SupplierId", store.get("SupplierId"));
                placed.add("UserName", order.get("StoreName"));
                placed.addProperty("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                placed.add("ProductNum", order.get("ProductNum"));
                placed.addProperty("Payables", Math.round(dbl(order, "TotalPrice") * 100) / 100d);
                placed.add("Items", order.get("Items"));
                server.data.getAsJsonArray("supplierOrders").add(placed);
                remove(server, store, ids(req.param("logIds")));
                return "下单成功，订单号：" + oddNumber;
            }
        });
    }

    /** The store ordered for: the supplier's customer storeId, or the store that is logged in. */
    private static JsonObject store(B2BServer server, B2BServer.Req req) throws B2BServer.Refusal {
        JsonObject account = server.account(req);
        boolean supplier = account.has("Manager");
        JsonObject store = find(server.data.getAsJsonArray("stores"), "Id", supplier ? req.intParam("storeId") : num(account, "Id"));
        if (store == null || supplier && num(store, "SupplierId") != num(account, "Id")) throw new B2BServer.Refusal("客户不存在");
        return store;
    }

    private static List<JsonObject> lines(B2BServer server, JsonObject store) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement line : server.data.getAsJsonArray("carts")) {
            if (num(line.getAsJsonObject(), "StoreId") == num(store, "Id")) lines.add(line.getAsJsonObject());
        }
        return lines;
    }

    private static void remove(B2BServer server, JsonObject store, List<Integer> logIds) {
        Iterator<JsonElement> it = server.data.getAsJsonArray("carts").iterator();
        while (it.hasNext()) {
            JsonObject line = it.next().getAsJsonObject();
            if (num(line, "StoreId") == num(store, "Id") && logIds.contains(num(line, "logId"))) it.remove();
        }
    }

    /** The supplier's products, ProductNum being the quantity in the store's cart. */
    private static JsonArray supplierProducts(B2BServer server, JsonObject store) {
        JsonArray list = new JsonArray();
        for (JsonElement element : server.data.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject().deepCopy();
            if (num(product, "SupplierId") != num(store, "SupplierId")) continue;
            double quantity = 0;
            for (JsonObject line : lines(server, store)) {
                if (num(line, "ProductId") == num(product, "ProductId")) quantity += dbl(line, "Quantity");
            }
            product.addProperty("ProductNum", quantity);
            list.add(product);
        }
        return list;
    }

    private static JsonObject product(B2BServer server, int productId) {
        return find(server.data.getAsJsonArray("products"), "ProductId", productId);
    }

    /** On the shelf, allowed to this store, and in stock (at least MinQuantity) or sold without stock. */
    private static boolean orderable(JsonObject p) {
        return num(p, "Shelved") == 1 && p.get("PurchasePower").getAsBoolean()
                && (dbl(p, "Stock") > 0 && dbl(p, "Stock") >= dbl(p, "MinQuantity") || num(p, "ZeroStockBuy") != 0);
    }

    /** The limits the cart's counter keeps: the purchase limits, and stock unless sold without it. */
    private static void checkQuantity(JsonObject p, double quantity) throws B2BServer.Refusal {
        String name = p.get("ProductName").getAsString();
        if (!orderable(p)) {
            throw new B2BServer.Refusal(name + (num(p, "Shelved") != 1 ? "已下架" : p.get("PurchasePower").getAsBoolean() ? "库存不足" : "无购买权限"));
        }
        double upper = dbl(p, "BuyUpperLimit");
        double stock = dbl(p, "Stock");
        double max = upper > 0 ? (stock > 0 && upper > stock ? stock : upper)
                : (num(p, "ZeroStockBuy") == 1 && num(p, "DiscountType") != 2 ? Double.MAX_VALUE : stock);
        if (quantity <= 0 || quantity < dbl(p, "BuyLowerLimit") || quantity > max) throw new B2BServer.Refusal(name + "的数量超出可购买的范围");
    }

    /** The order of the store's lines logIds: each at its tier price and best discount, with points. */
    private static JsonObject order(B2BServer server, JsonObject store, String logIds) throws B2BServer.Refusal {
        JsonArray items = new JsonArray();
        double productNum = 0;
        double totalPrice = 0;
        int totalIntegral = 0;
        for (JsonObject line : lines(server, store)) {
            if (!ids(logIds).contains(num(line, "logId"))) continue;
            JsonObject p = product(server, num(line, "ProductId"));
            double quantity = dbl(line, "Quantity");
            checkQuantity(p, quantity);
            double price = dbl(p, "Price");
            double reached = 0;
            for (JsonElement rule : p.has("PriceRule") ? p.getAsJsonArray("PriceRule") : new JsonArray()) {
                double q = dbl(rule.getAsJsonObject(), "Quantity");
                if (quantity >= q && q > reached) {
                    reached = q;
                    price = dbl(rule.getAsJsonObject(), "Price");
                }
            }
            double rate = 10;
            for (JsonElement discount : server.data.getAsJsonArray("discounts")) {
                if (num(discount.getAsJsonObject(), "ProductId") != num(p, "ProductId") || num(p, "DiscountType") == 2) continue;
                for (JsonElement rule : discount.getAsJsonObject().getAsJsonArray("Rules")) {
                    if (quantity >= dbl(rule.getAsJsonObject(), "Quantity")) rate = Math.min(rate, dbl(rule.getAsJsonObject(), "Rate"));
                }
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"ProductId", "SupplierId", "SpecValue", "Unit"}) {
                item.add(key, p.get(key));
            }
            for (String key : new String[]{"GoodsId", "AuxUnit", "AuxQty", "AuxRate", "Quantity"}) {
                item.add(key, line.get(key));
            }
            item.add("Name", p.get("ProductName"));
            item.addProperty("Price", price);
            item.addProperty("Amount", price * quantity * rate / 10);
            item.addProperty("Integral", Math.round(dbl(p, "Integral") * quantity));
            items.add(item);
            productNum += quantity;
            totalPrice += price * quantity * rate / 10;
            totalIntegral += Math.round(dbl(p, "Integral") * quantity);
        }
        if (items.size() == 0) throw new B2BServer.Refusal("请选择要结算的商品");
        JsonObject order = new JsonObject();
        order.add("StoreName", store.get("Name"));
        order.addProperty("LogIds", logIds);
        order.add("Items", items);
        order.addProperty("ProductNum", productNum);
        order.addProperty("TotalPrice", totalPrice);
        order.addProperty("TotalIntegral", totalIntegral);
        return order;
    }

    private static List<Integer> ids(String text) {
        List<Integer> ids = new ArrayList<>();
        for (String id : text.split(",")) {
            if (!id.trim().isEmpty()) ids.add(Integer.parseInt(id.trim()));
        }
        return ids;
    }

    private static JsonObject find(JsonArray items, String key, int value) {
        for (JsonElement item : items) {
            if (num(item.getAsJsonObject(), key) == value) return item.getAsJsonObject();
        }
        return null;
    }

    private static int num(JsonObject o, String key) {
        return (int) dbl(o, key);
    }

    private static double dbl(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }
}
