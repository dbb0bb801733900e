// Part of the replacement for the app's backend server (stubs/server).
package server;

final class PayOrders {
    private PayOrders() {
    }

    static void register(ApiServer s) {
    }
}
