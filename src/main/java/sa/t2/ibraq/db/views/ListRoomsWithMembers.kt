/*
 * Pairs one room view with the list of its member views.
 */
package sa.t2.ibraq.db.views

import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.ui.model.RoomView

data class ListRoomsWithMembers(val room: RoomView, val members: List<MembersView>)
