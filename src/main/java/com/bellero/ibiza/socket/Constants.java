package com.bellero.ibiza.socket;

import com.bellero.ibiza.tool.Utility;

public class Constants {
    /**
     * Chat server address used by ChatApplication to build the socket: the API server's host,
     * on the port after the API's.
     */
    public static final String CHAT_SERVER_URL = "http://" + Utility.getServer().split(":")[0] + ":"
            + (Integer.parseInt(Utility.getServer().split(":")[1]) + 1);
}
