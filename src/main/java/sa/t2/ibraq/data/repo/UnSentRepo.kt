/*
 * Wraps the database's unsent-message DAO for adding, listing, filtering and deleting stored
 * messages.
 */
package sa.t2.ibraq.data.repo

import sa.t2.ibraq.db.dao.UnSentDAO
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.UnSentEntity

class UnSentRepo {
    val LOGS="UnSent Repo: "

    val unSentDAO: UnSentDAO = IbraqDatabase.getInstance().unSentDAO()

    suspend fun addNewMessage(unSentEntity: UnSentEntity) {
        unSentDAO.insert(unSentEntity)
    }

    fun getMessages(): ArrayList<UnSentEntity> {
       // Copies the DAO result into a new ArrayList for callers.
       return ArrayList(unSentDAO.getAllUnSentMessages())
    }

    /**
     * Only MESSAGE_DELIVERY is filtered by type; any other type returns every unsent message.
     */
    fun getMessagesBType(messageType: MessageType): ArrayList<UnSentEntity> {
        if (messageType ==MessageType.MESSAGE_DELIVERY ){
           return ArrayList(unSentDAO.getAllUnSentMessages(messageType))
        }else {
            return getMessages()
        }

    }

    fun delete(msgID: Long) {
        unSentDAO.delete(msgID)
    }
}
