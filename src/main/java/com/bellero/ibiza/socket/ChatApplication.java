/*
 * Creates a socket.io client socket for the chat server address as soon as an instance is
 * constructed and hands it out through getSocket; SocketService calls connect on it.
 */
package com.bellero.ibiza.socket;

import android.app.Application;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;

public class ChatApplication extends Application {
    private Socket mSocket;
    {
        // A malformed address makes construction fail with a RuntimeException wrapping the
        // URISyntaxException.
        try {
            mSocket = IO.socket(Constants.CHAT_SERVER_URL);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    public Socket getSocket() {
        return mSocket;
    }
}
