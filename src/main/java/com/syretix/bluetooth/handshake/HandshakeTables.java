package com.syretix.bluetooth.handshake;

/**
 * The two tables both ends of the handshake hash. Handshaker writes the six key bytes into
 * positions 0-2 and 131-133 before each checksum.
 */
public class HandshakeTables {
    public static final byte[] requestTable = new byte[136];
    public static final byte[] responseTable = new byte[136];

    static {
        for (int i = 0; i < requestTable.length; i++) {
            requestTable[i] = (byte) (i * 37 + 11);
            responseTable[i] = (byte) (i * 53 + 7);
        }
    }
}
