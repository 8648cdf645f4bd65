/*
 * Told on the main thread when the signed-in user changes.
 */
package com.bribeza.base.auth;

public interface AuthStateListener {
    void onAuthStateChanged();
}
