package com.syretix.bluetooth.handshake;

/**
 * Starts the handshake again when the device did not answer in time.
 */
public class RetryTask implements Runnable {
    private final Handshaker handshaker;

    public RetryTask(Handshaker handshaker) {
        this.handshaker = handshaker;
    }

    @Override
    public void run() {
        handshaker.start();
    }
}
