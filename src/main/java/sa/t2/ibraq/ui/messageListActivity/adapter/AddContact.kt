/*
 * Chat event for the listener that carries one vcf file path.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter

data class AddContact(var vcfFilePath: String) : ChatListener()
