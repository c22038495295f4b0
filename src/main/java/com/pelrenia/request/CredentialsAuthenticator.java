/*
 * A java.net Authenticator that answers password prompts with a fixed username and the secret from
 * the given RequestTask's credentials.
 */
package com.pelrenia.request;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class CredentialsAuthenticator extends Authenticator {

    final RequestTask task;
    final String username;

    CredentialsAuthenticator(RequestTask task, String username){
        this.task = task;
        this.username = username;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // The secret is read from the task at each prompt, not copied when the authenticator is
        // constructed.
        return new PasswordAuthentication(this.username, task.credentials.secret.toCharArray());
    }
}
