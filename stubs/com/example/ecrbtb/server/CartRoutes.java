// Part of the B2B back-end stand-in (see B2BServer): a store's cart (lines of products with their
// quantity and check state), its gifts, discounts and coupons, settlement and order submission,
// and the supplier's products to add. A supplier orders for one of its customer stores (storeId);
// a store orders for itself.
package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class CartRoutes {
    static void register(final B2BServer server) {
        // the cart as sellers, each with its products (product fields plus the line's)
        server.route("api/cart/list", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                JsonObject store = store(server, req);
                JsonArray sellers = new JsonArray();
                for (JsonObject line : lines(server, store)) {
                    JsonObject product = product(server, num(line, "ProductId")).deepCopy();
                    JsonObject seller = null;
                    for (JsonElement known : sellers) {
                        if (num(known.getAsJsonObject(), "Id") == num(product, "SupplierId")) seller = known.getAsJsonObject();
                    }
                    if (seller == null) {
                        seller = new JsonObject();
                        seller.addProperty("Id", num(product, "SupplierId"));
                        seller.addProperty("Name", find(server.data.getAsJsonArray("suppliers"), "Id", num(product, "SupplierId")).get("Name").getAsString());
                        seller.addProperty("SettleType", 0);
                        seller.addProperty("IsChecked", true);
                        seller.add("Products", new JsonArray());
                        sellers.add(seller);
                    }
                    for (String key : new String[]{"logId", "GoodsId", "AuxUnit", "AuxQty", "AuxRate", "IsChecked"}) {
                        product.add(key, line.get(key));
                    }
                    product.add("ProductNum", line.get("Quantity"));
                    product.add("Radix", line.get("AuxRate"));
                    // 所有可购买的行都选中时供应商才算选中
                    if (orderable(product) && !line.get("IsChecked").getAsBoolean()) seller.addProperty("IsChecked", false);
                    seller.getAsJsonArray("Products").add(product);
                }
                return sellers;
            }
        });
        server.route("api/cart/count", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                return lines(server, store(server, req)).size();
            }
        });
        // the supplier's products, ProductNum being the quantity in this store's cart
        server.route("api/cart/products", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                JsonObject store = store(server, req);
                JsonArray list = new JsonArray();
                for (JsonElement product : server.data.getAsJsonArray("products")) {
                    if (num(product.getAsJsonObject(), "SupplierId") == num(store, "SupplierId")) {
                        list.add(withCartNum(server, store, product.getAsJsonObject()));
                    }
                }
                return list;
            }
        });
        server.route("api/cart/barcode", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                JsonObject store = store(server, req);
                for (JsonElement product : server.data.getAsJsonArray("products")) {
                    JsonObject o = product.getAsJsonObject();
                    if (num(o, "SupplierId") == num(store, "SupplierId") && o.has("BarCode") && o.get("BarCode").getAsString().equals(req.param("barCode"))) {
                        return withCartNum(server, store, o);
                    }
                }
                throw new B2BServer.Refusal("没有找到条码为" + req.param("barCode") + "的商品");
            }
        });
        for (final String kind : new String[]{"gifts", "discounts"}) {
            server.route("api/cart/" + kind, new B2BServer.Route() {
                @Override
                public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                    store(server, req);
                    return having(server.data.getAsJsonArray(kind), "ProductId", ids(req.param("productIds")));
                }
            });
        }
        server.route("api/cart/coupons", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                store(server, req);
                return having(server.data.getAsJsonArray("coupons"), "SupplierId", ids(req.param("supplierIds")));
            }
        });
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
                JsonObject line = null;
                int maxId = 0;
                for (JsonElement element : server.data.getAsJsonArray("carts")) {
                    JsonObject o = element.getAsJsonObject();
                    maxId = Math.max(maxId, num(o, "logId"));
                    if (num(o, "StoreId") == num(store, "Id") && num(o, "ProductId") == num(product, "ProductId")
                            && num(o, "GoodsId") == req.intParam("goodsId")) line = o;
                }
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("logId", maxId + 1);
                    line.addProperty("StoreId", num(store, "Id"));
                    line.addProperty("ProductId", num(product, "ProductId"));
                    line.addProperty("GoodsId", req.intParam("goodsId"));
                    line.addProperty("IsChecked", true);
                    server.data.getAsJsonArray("carts").add(line);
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
                JsonObject store = store(server, req);
                List<Integer> logIds = ids(req.param("logIds"));
                Iterator<JsonElement> it = server.data.getAsJsonArray("carts").iterator();
                while (it.hasNext()) {
                    JsonObject line = it.next().getAsJsonObject();
                    if (num(line, "StoreId") == num(store, "Id") && logIds.contains(num(line, "logId"))) it.remove();
                }
                return "删除成功";
            }
        });
        server.route("api/cart/settlement", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                JsonObject order = order(server, store(server, req), ids(req.param("logIds")));
                order.addProperty("BuyType", req.param("buyType"));
                return order;
            }
        });
        // places the order of those lines for the store's supplier and removes them from the cart
        server.route("api/cart/submit", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                JsonObject store = store(server, req);
                List<Integer> logIds = ids(req.param("logIds"));
                JsonObject order = order(server, store, logIds);
                JsonObject placed = new JsonObject();
                String oddNumber = "SO" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
                placed.addProperty("OddNumber", oddNumber);
                placed.addProperty("SupplierId", num(store, "SupplierId"));
                placed.addProperty("Status", 3);
                placed.addProperty("PayStatus", 0);
                placed.addProperty("PayTypeId", 2);
                placed.addProperty("CancelStatus", -1);
                placed.addProperty("CancelReason", "");
                placed.addProperty("Proprietor", 1);
                placed.addProperty("IsAlone", 1);
                placed.addProperty("OrderTypeId", 0);
                placed.add("UserName", order.get("StoreName"));
                placed.addProperty("SourceName", "代下单");
                placed.addProperty("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                placed.add("ProductNum", order.get("ProductNum"));
                placed.addProperty("Payables", Math.round(order.get("TotalPrice").getAsDouble() * 100) / 100d);
                JsonArray items = new JsonArray();
                for (JsonElement element : order.getAsJsonArray("Items")) {
                    JsonObject item = element.getAsJsonObject().deepCopy();
                    item.add("Name", item.remove("ProductName"));
                    items.add(item);
                }
                placed.add("Items", items);
                server.data.getAsJsonArray("supplierOrders").add(placed);
                Iterator<JsonElement> it = server.data.getAsJsonArray("carts").iterator();
                while (it.hasNext()) {
                    JsonObject line = it.next().getAsJsonObject();
                    if (num(line, "StoreId") == num(store, "Id") && logIds.contains(num(line, "logId"))) it.remove();
                }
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

    private static ArrayList<JsonObject> lines(B2BServer server, JsonObject store) {
        ArrayList<JsonObject> lines = new ArrayList<>();
        for (JsonElement line : server.data.getAsJsonArray("carts")) {
            if (num(line.getAsJsonObject(), "StoreId") == num(store, "Id")) lines.add(line.getAsJsonObject());
        }
        return lines;
    }

    private static JsonObject product(B2BServer server, int productId) {
        return find(server.data.getAsJsonArray("products"), "ProductId", productId);
    }

    private static JsonObject withCartNum(B2BServer server, JsonObject store, JsonObject product) {
        JsonObject copy = product.deepCopy();
        double quantity = 0;
        for (JsonObject line : lines(server, store)) {
            if (num(line, "ProductId") == num(product, "ProductId")) quantity += line.get("Quantity").getAsDouble();
        }
        copy.addProperty("ProductNum", quantity);
        return copy;
    }

    /** On the shelf, allowed to this store, and in stock (at least MinQuantity) or sold without stock. */
    private static boolean orderable(JsonObject p) {
        return num(p, "Shelved") == 1 && p.get("PurchasePower").getAsBoolean()
                && (dbl(p, "Stock") > 0 && dbl(p, "Stock") >= dbl(p, "MinQuantity") || num(p, "ZeroStockBuy") != 0);
    }

    /** The limits the cart's counter keeps: the purchase limits, and stock unless sold without it. */
    private static void checkQuantity(JsonObject p, double quantity) throws B2BServer.Refusal {
        String name = p.get("ProductName").getAsString();
        if (num(p, "Shelved") != 1) throw new B2BServer.Refusal(name + "已下架");
        if (!p.get("PurchasePower").getAsBoolean()) throw new B2BServer.Refusal("您没有购买" + name + "的权限");
        if (!orderable(p)) throw new B2BServer.Refusal(name + "库存不足");
        double upper = dbl(p, "BuyUpperLimit");
        double stock = dbl(p, "Stock");
        double max = upper > 0 ? (stock > 0 && upper > stock ? stock : upper)
                : (num(p, "ZeroStockBuy") == 1 && num(p, "DiscountType") != 2 ? Double.MAX_VALUE : stock);
        if (quantity <= 0 || quantity < dbl(p, "BuyLowerLimit")) {
            throw new B2BServer.Refusal(name + "起订量为" + fmt(Math.max(1, dbl(p, "BuyLowerLimit"))) + p.get("Unit").getAsString());
        }
        if (quantity > max) throw new B2BServer.Refusal(name + "最多可购买" + fmt(max) + p.get("Unit").getAsString());
    }

    /** The order of the store's lines logIds: each at its tier price and best discount, with points. */
    private static JsonObject order(B2BServer server, JsonObject store, List<Integer> logIds) throws B2BServer.Refusal {
        JsonArray items = new JsonArray();
        double productNum = 0;
        double totalPrice = 0;
        int totalIntegral = 0;
        for (JsonObject line : lines(server, store)) {
            if (!logIds.contains(num(line, "logId"))) continue;
            JsonObject p = product(server, num(line, "ProductId"));
            double quantity = line.get("Quantity").getAsDouble();
            checkQuantity(p, quantity);
            double price = dbl(p, "Price");
            double reached = 0;
            if (p.has("PriceRule")) {
                for (JsonElement rule : p.getAsJsonArray("PriceRule")) {
                    double q = dbl(rule.getAsJsonObject(), "Quantity");
                    if (quantity >= q && q > reached) {
                        reached = q;
                        price = dbl(rule.getAsJsonObject(), "Price");
                    }
                }
            }
            double rate = 10;
            if (num(p, "DiscountType") != 2) {
                for (JsonElement discount : having(server.data.getAsJsonArray("discounts"), "ProductId", Arrays.asList(num(p, "ProductId")))) {
                    for (JsonElement rule : discount.getAsJsonObject().getAsJsonArray("Rules")) {
                        if (quantity >= dbl(rule.getAsJsonObject(), "Quantity")) rate = Math.min(rate, dbl(rule.getAsJsonObject(), "Rate"));
                    }
                }
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"ProductId", "SupplierId", "ProductName", "SpecValue", "DefaultPic", "Unit"}) {
                item.add(key, p.get(key));
            }
            for (String key : new String[]{"logId", "GoodsId", "AuxUnit", "AuxQty", "AuxRate", "Quantity"}) {
                item.add(key, line.get(key));
            }
            item.addProperty("Price", price);
            item.addProperty("Amount", price * quantity * rate / 10);
            item.addProperty("Integral", (int) Math.round(dbl(p, "Integral") * quantity));
            items.add(item);
            productNum += quantity;
            totalPrice += price * quantity * rate / 10;
            totalIntegral += (int) Math.round(dbl(p, "Integral") * quantity);
        }
        if (items.size() == 0) throw new B2BServer.Refusal("请选择要结算的商品");
        JsonObject order = new JsonObject();
        order.addProperty("StoreId", num(store, "Id"));
        order.add("StoreName", store.get("Name"));
        order.addProperty("LogIds", join(logIds));
        order.add("Items", items);
        order.addProperty("ProductNum", productNum);
        order.addProperty("TotalPrice", totalPrice);
        order.addProperty("TotalIntegral", totalIntegral);
        return order;
    }

    private static String join(List<Integer> ids) {
        StringBuilder text = new StringBuilder();
        for (Integer id : ids) text.append(text.length() == 0 ? "" : ",").append(id);
        return text.toString();
    }

    private static String fmt(double quantity) {
        return quantity == Math.rint(quantity) ? String.valueOf((long) quantity) : String.valueOf(quantity);
    }

    private static JsonArray having(JsonArray items, String key, List<Integer> ids) {
        JsonArray list = new JsonArray();
        for (JsonElement item : items) {
            if (ids.contains(num(item.getAsJsonObject(), key))) list.add(item);
        }
        return list;
    }

    private static List<Integer> ids(String text) {
        ArrayList<Integer> ids = new ArrayList<>();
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
