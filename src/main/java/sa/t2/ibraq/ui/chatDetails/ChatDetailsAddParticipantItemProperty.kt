/*
 * Exposes the activity's addParticipantItem menu item as a settable property reference.
 */
package sa.t2.ibraq.ui.chatDetails

import android.view.MenuItem
import kotlin.reflect.KMutableProperty0

internal fun ChatDetails.addParticipantItemProperty(): KMutableProperty0<MenuItem> {
    return this::addParticipantItem
}
