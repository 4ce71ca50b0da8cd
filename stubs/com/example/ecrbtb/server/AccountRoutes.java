// Part of the B2B back-end stand-in (see B2BServer).
package com.example.ecrbtb.server;

class AccountRoutes {
    static void register(final B2BServer server) {
    }
}
