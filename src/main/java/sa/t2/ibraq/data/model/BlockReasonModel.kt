package sa.t2.ibraq.data.model

/**
 * The reasons a user may pick when blocking or reporting; list may be null in a reply.
 */
data class BlockReasonModel(
    var list: List<ReasonModel>? = emptyList()
) : BaseResponse()
