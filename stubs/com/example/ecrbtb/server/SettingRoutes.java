// Part of the B2B back-end stand-in (see B2BServer): the password change, image uploads (served
// back at their own addresses), a store's settings and the unread message count.
package com.example.ecrbtb.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

class SettingRoutes {
    static void register(final B2BServer server) {
        // oldPass, newPass: the next login needs the new password
        server.route("api/user/changepass", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                JsonObject account = server.account(req);
                if (!account.get("Password").getAsString().equals(req.param("oldPass"))) {
                    throw new B2BServer.Refusal("原密码错误，请重新输入");
                }
                account.addProperty("Password", req.param("newPass"));
                return "密码修改成功，请重新登录";
            }
        });
        // files: answers their addresses joined by commas
        server.route("api/upload/images", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                server.account(req);
                StringBuilder urls = new StringBuilder();
                for (final byte[] bytes : req.files.values()) {
                    String path = "upload/images/" + UUID.randomUUID();
                    server.route(path, new B2BServer.Route() {
                        @Override
                        public Object handle(B2BServer.Req req) {
                            return bytes;
                        }
                    });
                    urls.append(urls.length() > 0 ? "," : "").append(server.url()).append(path);
                }
                return urls.toString();
            }
        });
        // only the non-empty fields change
        server.route("api/store/setting", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                JsonObject account = server.account(req);
                for (String field : new String[]{"Logo", "Name", "Tel", "Province", "City", "Area", "Address"}) {
                    if (!req.param(field).isEmpty()) account.addProperty(field, req.param(field));
                }
                return "保存成功";
            }
        });
        server.route("api/message/count", new B2BServer.Route() {
            @Override
            public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                String userName = server.account(req).get("UserName").getAsString();
                int count = 0;
                for (JsonElement element : server.data.getAsJsonArray("messages")) {
                    JsonObject message = element.getAsJsonObject();
                    if (message.get("UserName").getAsString().equals(userName) && !message.get("IsRead").getAsBoolean()) count++;
                }
                return count;
            }
        });
    }
}
