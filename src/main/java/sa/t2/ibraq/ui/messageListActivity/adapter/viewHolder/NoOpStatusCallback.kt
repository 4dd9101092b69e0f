/*
 * A shared status callback that does nothing when invoked.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

internal object NoOpStatusCallback : () -> Unit {

  // Intentionally does nothing.
  override fun invoke() {
  }
}
