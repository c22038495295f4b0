package com.belsavik.core.session;

import com.belsavik.consumer.ConsumerLoginResult;

/**
 * Process-wide holder of the last ConsumerLoginResult stored after a successful login,
 * registration or IdP token. It is null until storeResult runs and after clear.
 */
public class LoginResultStore {
    private static LoginResultStore instance = null;

    private ConsumerLoginResult lastLoginResult;

    private LoginResultStore() {
    }

    public static LoginResultStore getInstance() {
        if (instance == null) {
            instance = new LoginResultStore();
        }
        return instance;
    }

    /**
     * Drops the stored result whenever the login session is reset.
     */
    public static void clear() {
        getInstance().lastLoginResult = null;
    }

    public void storeResult(ConsumerLoginResult result) {
        this.lastLoginResult = result;
    }

    public ConsumerLoginResult getLastLoginResult() {
        return lastLoginResult;
    }
}
