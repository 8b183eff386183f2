/*
 * Background thread that, about every five seconds, tells the connection manager to close expired
 * connections and any idle for five seconds or more. requestStop sets a volatile flag and wakes
 * the wait, so the loop ends without sitting out the full interval. An interrupt also ends the
 * thread.
 */
package com.um.ushow.main.network;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ClientConnectionManager;

public final class IdleConnectionReaper extends Thread {

    private final ClientConnectionManager connectionManager;

    private volatile boolean stopRequested;

    public IdleConnectionReaper(ClientConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    public final void requestStop() {
        stopRequested = true;
        synchronized (this) {
            notifyAll();
        }
    }

    @Override
    public final void run() {
        try {
            // After a wake-up from requestStop, one more cleanup pass runs before the flag is
            // checked again.
            while (!stopRequested) {
                synchronized (this) {
                    wait(5000);
                    connectionManager.closeExpiredConnections();
                    connectionManager.closeIdleConnections(5,
                            TimeUnit.SECONDS);
                }
            }
        } catch (InterruptedException ex) {

        }
    }
}
