/*
 * Exposes the image paths and media status that media messages share.
 */
package sa.t2.ibraq.data.model.v2

import sa.t2.ibraq.db.enum_.MediaStatus

interface MediaMessage {
    var imagePath : MediaPath
     var mediaStatus : MediaStatus
}
