package com.bellero.ibiza.socket;

public class Constants {
    /**
     * Chat server address used by ChatApplication to build the socket.
     */
    public static final String CHAT_SERVER_URL = "https://socket.streamhost.example";
}
