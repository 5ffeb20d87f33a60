/*
 * Stand-in for the Facebook SDK's com.facebook.AccessToken: the token string that the sign-in
 * stand-in (LoginManager) hands out. The stub server turns the string into a user.
 */
package com.facebook;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    /**
     * The token string sent to /me/login/fb.
     */
    public String getToken() {
        return token;
    }
}
