/*
 * Marker strings for login state, the password-reset parameter name, its 256 length and three-hour
 * expiration.
 */
package com.galdevex.ajili.shared;

public class AuthenticationConstants {

    public final static String LOGIN_REQUIRED = "____relogin";
    public final static String LOGIN_INUSE    = "____inuse";
    public final static String RESET_PWD_PARAM = "resetPwd";
    
    public final static int RESET_PWD_PARAM_LENGTH = 256;
    public final static int RESET_PWD_EXPIRATION_HOURS = 3;
}
