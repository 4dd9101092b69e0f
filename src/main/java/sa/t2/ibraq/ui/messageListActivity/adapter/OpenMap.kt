/*
 * A ChatListener subtype that carries latitude and longitude as strings.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter

data class OpenMap(var lat: String, var long: String) : ChatListener()
