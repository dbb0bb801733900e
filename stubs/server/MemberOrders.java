// Part of the replacement for the app's backend server (stubs/server).
package server;

final class MemberOrders {
    private MemberOrders() {
    }

    static void register(ApiServer s) {
    }
}
