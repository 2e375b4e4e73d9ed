/*
 * Classifies HTTP status codes: for example, 204 passes and 304 fails.
 */
package com.valmelio.mailcastr.helper;

public class ResponseCodes {
    /**
     * Any 2xx status.
     */
    public static boolean isSuccess(int code) {
        return code >= 200 && code < 300;
    }
}
