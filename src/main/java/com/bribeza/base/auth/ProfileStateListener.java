/*
 * Told on the main thread when the user's profile changes.
 */
package com.bribeza.base.auth;

public interface ProfileStateListener {
    void onProfileStateChanged();
}
