/*
 * Closed set of call actions: join, leave or refresh, each a singleton.
 */
package sa.t2.ibraq.data.repo

sealed class CallActionState() {
    object Join : CallActionState()
    object Leave : CallActionState()
    object Refresh : CallActionState()
}
