/*
 * Two navigation directions, forward and backward, carrying no data.
 */
package com.solrafen.snappii.navigation;

public enum Direction {
    FORWARD,
    BACKWARD
}
