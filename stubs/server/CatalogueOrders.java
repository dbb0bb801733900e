// Part of the replacement for the app's backend server (stubs/server).
package server;

final class CatalogueOrders {
    private CatalogueOrders() {
    }

    static void register(ApiServer s) {
    }
}
