/*
 * Sealed set of room-creation outcomes, so a when expression over it must cover every subclass,
 * and adding a case makes each such when handle it.
 */
package sa.t2.ibraq.data.repo.v2

import sa.t2.ibraq.ui.contactChatList.AcceptRoomByRoomAliasBody

sealed class MatrixResultState {
    data class MatrixCreateRoomSuccess(val roomId: String) : MatrixResultState()
    object MatrixCreateRoomTaken : MatrixResultState()
    data class MatrixCreateRoomFailed(val errorMessage: String) : MatrixResultState()
    data class MatrixFailedByRoomAlias(val body: AcceptRoomByRoomAliasBody) : MatrixResultState()

}
