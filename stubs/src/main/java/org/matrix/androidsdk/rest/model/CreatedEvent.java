// Stands in for the chat client SDK: the answer to a sent event.
package org.matrix.androidsdk.rest.model;

public class CreatedEvent {
    public String eventId;

    public CreatedEvent() {
    }
}
