/*
 * Response model with a list of active call members and a nullable count defaulting to 0,
 * extending BaseResponse.
 */
package sa.t2.ibraq.data.model

data class ActiveCallMembersModel(
    val list: List<ActiveMemberModel>,
    val count:Int?=0): BaseResponse() {
}
