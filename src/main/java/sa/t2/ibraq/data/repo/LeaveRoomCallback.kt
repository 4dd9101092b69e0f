/*
 * Provides a shared callback that ignores its Boolean argument and does nothing.
 */
package sa.t2.ibraq.data.repo

internal val LeaveRoomCallback:((Boolean)->Unit)={}
