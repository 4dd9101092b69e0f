// Stands in for the chat client SDK: a push rule that matched an event.
package org.matrix.androidsdk.rest.model.bingrules;

public class BingRule {
    public String ruleId;

    public BingRule() {
    }
}
