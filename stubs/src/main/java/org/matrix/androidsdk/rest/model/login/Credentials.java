// Stands in for the chat client SDK: the user id, access token and device the client signs in with.
package org.matrix.androidsdk.rest.model.login;

import org.matrix.androidsdk.rest.model.WellKnown;

public class Credentials {
    public String userId;
    public String homeServer;
    public String accessToken;
    public String deviceId;
    public WellKnown wellKnown;

    public Credentials() {
    }
}
