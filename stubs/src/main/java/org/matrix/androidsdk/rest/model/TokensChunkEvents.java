// Stands in for the chat client SDK: a page of room history with its pagination tokens.
package org.matrix.androidsdk.rest.model;

import java.util.List;

public class TokensChunkEvents {
    public String start;
    public String end;
    public List<Event> chunk;

    public TokensChunkEvents() {
    }
}
