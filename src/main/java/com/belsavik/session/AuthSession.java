/*
 * Keeps one process-wide AuthInfoBundle, created lazily by getInstance, and derives the current
 * Screen from it. The security-questions bundle takes priority over the login-information bundle,
 * so clearing the first makes getCurrentScreen fall back to the second.
 */
package com.belsavik.session;

import com.belsavik.consumer.AuthInfoBundle;
import com.belsavik.resource.Screen;

public class AuthSession {
    private static AuthSession instance = null;

    private AuthInfoBundle authInfo;

    private AuthSession () {
    }

    public static AuthSession getInstance() {
        if (instance == null) {
            instance = new AuthSession();
        }
        return instance;
    }

    public void setAuthInfo(AuthInfoBundle authInfo) {
        this.authInfo = authInfo;
    }

    public AuthInfoBundle getAuthInfo() {
        return authInfo;
    }

    /**
     * Returns null when no auth info is set or both bundles are null; otherwise it returns
     * whatever the first non-null bundle's getScreen gives.
     */
    public Screen getCurrentScreen() {
        Screen screen = null;
        if (getAuthInfo() != null) {
            if (getAuthInfo().getSecurityQuestionsBundle() != null) {
                screen = getAuthInfo().getSecurityQuestionsBundle().getScreen();
            } else if (getAuthInfo().getLoginInformationBundle() != null) {
                screen = getAuthInfo().getLoginInformationBundle().getScreen();
            }
        }
        return screen;
    }

    /**
     * After this call, getCurrentScreen reads the login-information bundle instead; it does
     * nothing when no auth info has been set.
     */
    public void clearSecurityQuestionsBundle() {
        if (getAuthInfo() != null) {
            getAuthInfo().setSecurityQuestionsBundle(null);
        }
    }

    public void clearLoginInformationBundle() {
        if (getAuthInfo() != null) {
            getAuthInfo().setLoginInformationBundle(null);
        }
    }
}
