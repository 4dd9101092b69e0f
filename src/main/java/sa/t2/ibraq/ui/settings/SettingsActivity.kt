package sa.t2.ibraq.ui.settings

/**
 * File-private key; only code in this file can read it.
 */
private const val TITLE_TAG = "settingsActivityTitle"
