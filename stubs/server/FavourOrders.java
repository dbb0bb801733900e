// Part of the replacement for the app's backend server (stubs/server).
package server;

final class FavourOrders {
    private FavourOrders() {
    }

    static void register(ApiServer s) {
    }
}
