/*
 * Checkbox toggle callback that ignores the new checked state.
 */
package sa.t2.ibraq.ui.chatDetails

internal val DeleteChatToggle = { _: Boolean -> }
