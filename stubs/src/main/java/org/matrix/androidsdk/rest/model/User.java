// Stands in for the chat client SDK: a user and their presence.
package org.matrix.androidsdk.rest.model;

public class User {
    public String user_id;
    public String presence;
    public Long lastActiveAgo;
    public Boolean currently_active;

    public User() {
    }

    @Override
    public String toString() {
        return "User{" + user_id + " " + presence + "}";
    }
}
