package sa.t2.ibraq.data.model

/**
 * One participant of a running conference call, as listed by the call members endpoint.
 */
data class ActiveMemberModel(
    var userId: String = "",
    var avatarUrl: String? = ""
)
