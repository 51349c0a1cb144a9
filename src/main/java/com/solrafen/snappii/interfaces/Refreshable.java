/*
 * Implementers reload their own content when refresh() is called.
 */
package com.solrafen.snappii.interfaces;

public interface Refreshable {
    void refresh();
}
