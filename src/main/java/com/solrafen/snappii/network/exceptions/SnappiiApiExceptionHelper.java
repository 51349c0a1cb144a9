/*
 * Checks whether a failure is a server error answer carrying the user-disabled or the app-disabled
 * code.
 */
package com.solrafen.snappii.network.exceptions;

public class SnappiiApiExceptionHelper {

    public static boolean isUserDisabledException(Throwable e) {
        return hasCode(e, SnappiiApiErrorCode.USER_DISABLED);
    }

    public static boolean isAppDisabledException(Throwable e) {
        return hasCode(e, SnappiiApiErrorCode.APP_DISABLED);
    }

    private static boolean hasCode(Throwable e, SnappiiApiErrorCode code) {
        // Any other throwable, including null, yields false, since the instanceof test fails
        // before the code is read.
        return e instanceof SnappiiApiException && ((SnappiiApiException) e).getSnappiiCode() == code.getApiCode();
    }
}
