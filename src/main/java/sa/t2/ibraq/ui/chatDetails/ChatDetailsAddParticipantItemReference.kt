/*
 * Returns a settable reference to the activity's addParticipantItem menu item.
 */
package sa.t2.ibraq.ui.chatDetails

import android.view.MenuItem
import kotlin.reflect.KMutableProperty0

internal fun ChatDetails.addParticipantItemReference(): KMutableProperty0<MenuItem> {
    return this::addParticipantItem
}
