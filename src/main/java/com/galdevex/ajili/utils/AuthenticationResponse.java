/*
 * Holder with public fields for a session, a user, server strings, and a list of parameter values.
 */
package com.galdevex.ajili.utils;

import com.galdevex.ajili.model.ParameterValue;
import com.galdevex.ajili.model.User;

import java.util.List;

public class AuthenticationResponse {

    public SessionInfo session;

    public User user;

    public String server;

    public String secondaryServers;

    public List<ParameterValue> params;
}
