// Stands in for the chat client SDK: one base URL of the server discovery record.
package org.matrix.androidsdk.rest.model;

public class WellKnownBaseConfig {
    public String baseURL;

    public WellKnownBaseConfig() {
    }
}
