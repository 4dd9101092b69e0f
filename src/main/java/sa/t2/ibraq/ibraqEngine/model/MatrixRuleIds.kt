package sa.t2.ibraq.ibraqEngine.model

/**
 * type is the id of a push rule the app adds on the chat server.
 */
enum class MatrixRuleIds(var type: String) {
    RULE_CALL_CONFERENCE_INVITE("t2.sa.ibraq.rule.conference_invite")
}
