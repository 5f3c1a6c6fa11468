package com.huawei.hms.api;

/**
 * Stand-in for the Huawei HMS SDK (not served by Maven Central): the client of the HMS services.
 * There are no HMS services on this device, so the client never connects.
 */
public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }

    /** No HMS service to bind to: stays disconnected. */
    public void connect() {
    }

    public void disconnect() {
    }
}
