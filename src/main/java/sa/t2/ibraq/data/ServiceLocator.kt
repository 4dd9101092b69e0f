/*
 * Holds the app's shared objects: the Matrix session, the Matrix event handler and the
 * repositories. Each repository is created lazily on first access and then reused. Reading
 * matrixEventHandler for the first time forces creation of the room, message, receipt and Matrix
 * repositories it is built from. Whatever reads matrixRepo_V2 or matrixEventHandler needs the
 * Matrix session to exist by then.
 */
package sa.t2.ibraq.data

import org.matrix.androidsdk.MXSession

import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.interfaces.MessageAknServiceInterface
import sa.t2.ibraq.data.interfaces.MessageServiceInterface
import sa.t2.ibraq.data.interfaces.MatrixRoomServicesInterface
import sa.t2.ibraq.data.interfaces.RoomServicesInterface
import sa.t2.ibraq.data.repo.v2.MatrixRepo_v2
import sa.t2.ibraq.data.repo.v2.MemberRepo_v2
import sa.t2.ibraq.data.repo.v2.MessageAknRepo_v2
import sa.t2.ibraq.data.repo.v2.MessageRepo_v2
import sa.t2.ibraq.data.repo.v2.RoomRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener.IMatrixEventHandler
import sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener.MatrixEventHandlerImp

object ServiceLocator {

    /**
     * Read once, when ServiceLocator is first initialized.
     */
    val context = AppController.instance

    /**
     * Looked up on every call and never cached. Throws NullPointerException when matrixManager or
     * its session is null.
     */
    fun matrixSession(): MXSession {
        return AppController.instance.matrixManager?.session!!
    }

    val matrixEventHandler: IMatrixEventHandler by lazy { MatrixEventHandlerImp(
        roomRepo ,messageRepo_v2 ,messageAknRepo ,matrixRepo_V2) }

    /**
     * The session is taken once, on first access, so a session replaced later is not seen by this
     * repository.
     */
    val matrixRepo_V2: MatrixRepo_v2 by lazy { MatrixRepo_v2(matrixSession(),context) }

    val messageRepo_v2: MessageServiceInterface by lazy { MessageRepo_v2(IbraqDatabase.instance.messageDAO()) }

    val messageAknRepo: MessageAknServiceInterface by lazy { MessageAknRepo_v2(IbraqDatabase.instance.roomMessagesReceiptDao()) }

    /**
     * The only repository here that is given a network service as well as a DAO.
     */
    val roomRepo: RoomServicesInterface by lazy { RoomRepo_v2(IbraqDatabase.instance.roomDAO(),
        NetworkService.makeIbraqService()) }

    val memberRepo_v2: MemberRepo_v2 by lazy { MemberRepo_v2(IbraqDatabase.instance.membersDAO()) }

}
