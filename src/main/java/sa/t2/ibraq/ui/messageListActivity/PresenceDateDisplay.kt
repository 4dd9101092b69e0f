/*
 * A timestamp consumer whose invoke is empty, so calls have no effect.
 */
package sa.t2.ibraq.ui.messageListActivity

internal object PresenceDateDisplay : (Long) -> Unit {
    override fun invoke(timestamp: Long) {
    }
}
