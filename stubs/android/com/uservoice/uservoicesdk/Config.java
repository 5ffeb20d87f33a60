/*
 * Stand-in for the UserVoice SDK's com.uservoice.uservoicesdk.Config: the feedback site the forum
 * is on.
 */
package com.uservoice.uservoicesdk;

public class Config {

    final String site;

    public Config(String site) {
        this.site = site;
    }
}
