package com.solrafen.snappii.network.responses;

/**
 * Answer of forgotPassword. Its body is not used; a non-error answer means the reset mail was sent.
 */
public class ResetPasswordResponse {
}
