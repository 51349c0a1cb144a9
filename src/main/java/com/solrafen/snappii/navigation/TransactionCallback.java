/*
 * A single no-argument callback, onTransactionCompleted, for code that waits on a transaction.
 */
package com.solrafen.snappii.navigation;

public interface TransactionCallback {
    void onTransactionCompleted();
}
