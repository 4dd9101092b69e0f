package sa.t2.ibraq.data.model

/**
 * Reply to joining, refreshing or leaving a conference call; only the status fields are read.
 */
class CallConferenceModel : BaseResponse()
