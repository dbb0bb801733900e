// Stands in for the socket.io server of the TV's QR login (socket.SocketService), on netty-socketio.
package socketserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;


import server.ApiServer;
import server.Store;

/**
 * A TV sends {@code connection} with {@code {"array":[mac]}}; the acknowledgement is the login URL
 * its QR code shows. Once a member binds that device through the API server, the TV gets
 * {@code todisconnect} with {@code [{"card_num":..}]}. Listens on the API server's port + 1.
 */
public class SocketServer implements Store.DeviceListener {

    private final ApiServer api;
    private final SocketIOServer io;

    private SocketServer(ApiServer api, int port) {
        this.api = api;
        Configuration config = new Configuration();
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(config);
        io.addEventListener("connection", String.class, new DataListener<String>() {
            @Override
            public void onData(SocketIOClient client, String data, AckRequest ack) {
                String mac = mac(data);
                client.joinRoom(mac);
                ack.sendAckData(SocketServer.this.api.bindUrl(mac));
            }
        });
    }

    /** Starts the socket server beside a running API server, on its port + 1. */
    public static SocketServer start(ApiServer api) {
        SocketServer s = new SocketServer(api, api.port() + 1);
        s.io.start();
        api.store.deviceListener = s;
        return s;
    }

    public void stop() {
        if (api.store.deviceListener == this) {
            api.store.deviceListener = null;
        }
        io.stop();
    }

    @Override
    public void bound(String mac, String cardNum) {
        Map<String, String> entry = Collections.singletonMap("card_num", cardNum);
        List<Map<String, String>> payload = Collections.singletonList(entry);
        io.getRoomOperations(mac).sendEvent("todisconnect", payload);
    }

    /** The MAC address in {"array":[mac]}, or "" when there is none. */
    static String mac(String data) {
        try {
            return new ObjectMapper().readTree(data).path("array").path(0).asText("");
        } catch (IOException e) {
            return "";
        }
    }

    /** Starts the API server and this one: java socketserver.SocketServer [apiPort]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer api = ApiServer.start(port);
        start(api);
        System.out.println("API server on port " + api.port() + ", socket server on port " + (api.port() + 1));
    }
}
