/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: the outcome
 * of the availability check and of a failed connection.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
