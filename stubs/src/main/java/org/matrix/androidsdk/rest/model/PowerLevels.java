// Stands in for the chat client SDK: the content of a room's m.room.power_levels state event.
package org.matrix.androidsdk.rest.model;

import java.util.HashMap;
import java.util.Map;

public class PowerLevels {
    /** The power level of each user named in the event. */
    public Map<String, Integer> users = new HashMap<>();
}
