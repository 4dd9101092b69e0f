/*
 * Declares a class that takes a room services interface and a path.
 */
package sa.t2.ibraq.data.handler

import java.nio.file.Path
import sa.t2.ibraq.data.interfaces.MatrixRoomServicesInterface

class RoomAvatarHandler(matrixRoomServicesInterface: MatrixRoomServicesInterface, path: Path)
