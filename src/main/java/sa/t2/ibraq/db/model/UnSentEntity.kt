package sa.t2.ibraq.db.model

/**
 * message_id starts null and n_tries at zero until set by the caller.
 */
class UnSentEntity(var message_id: Long? = null,
                   var n_tries: Int = 0) {
}
