// Stands in for the chat client SDK: the parameters of a room creation.
package org.matrix.androidsdk.rest.model;

import java.util.List;

public class CreateRoomParams {
    public String name;
    public String roomAliasName;
    public Boolean isDirect;
    public List<String> invitedUserIds;
    String historyVisibility;

    public CreateRoomParams() {
    }

    public void setHistoryVisibility(String historyVisibility) {
        this.historyVisibility = historyVisibility;
    }

    /** The visibility set with setHistoryVisibility, or null. */
    public String historyVisibility() {
        return historyVisibility;
    }
}
