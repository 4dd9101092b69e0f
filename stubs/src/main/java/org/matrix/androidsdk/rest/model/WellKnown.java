// Stands in for the chat client SDK: the server discovery record.
package org.matrix.androidsdk.rest.model;

public class WellKnown {
    public WellKnownBaseConfig homeServer;

    public WellKnown() {
    }
}
