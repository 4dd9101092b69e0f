package sa.t2.ibraq.data.model

/**
 * Holds only a room id and no other field.
 */
data class CallParticipantModel(
    var roomId: String
)
