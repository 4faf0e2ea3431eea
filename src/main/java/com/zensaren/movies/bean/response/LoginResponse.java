package com.zensaren.movies.bean.response;

/**
 * The reply of sign-in and registration: the token later requests carry in the header "token".
 */
public class LoginResponse {

    private String token;

    /**
     * "" when the reply has no token, so SP stores "" rather than null.
     */
    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
