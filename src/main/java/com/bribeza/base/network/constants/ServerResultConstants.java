/*
 * Server and local error codes that ServerCallbackHelper handles itself.
 */
package com.bribeza.base.network.constants;

public class ServerResultConstants {

    /**
     * True for success and for the codes that notifyComplete answers with its own action: the
     * user-state codes 1, 5, 6, 9 and 72, the message code 3 and the local codes -11 to -17.
     */
    public static boolean isHandledError(int errorCode) {
        switch (errorCode) {
            case 0:
            case 1:
            case 3:
            case 5:
            case 6:
            case 9:
            case 72:
                return true;
            default:
                return errorCode <= -11 && errorCode >= -17;
        }
    }
}
