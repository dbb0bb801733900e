// Part of the replacement for the app's backend server (stubs/server).
package server;

final class TvOrders {
    private TvOrders() {
    }

    static void register(ApiServer s) {
    }
}
