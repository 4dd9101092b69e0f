// Stands in for the chat client SDK: the signed-in user.
package org.matrix.androidsdk.data;

import org.matrix.androidsdk.rest.model.User;

public class MyUser extends User {
    public MyUser(String userId) {
        this.user_id = userId;
    }
}
