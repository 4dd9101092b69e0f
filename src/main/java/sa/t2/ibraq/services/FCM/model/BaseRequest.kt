/*
 * Base request model: message type defaults to NONE and creation time to 0.
 */
package sa.t2.ibraq.services.FCM.model

import sa.t2.ibraq.db.enum_.FCMMessageType

open class  BaseRequest (var type: FCMMessageType? = FCMMessageType.NONE,
                         var createdTime: Long? = 0
)
