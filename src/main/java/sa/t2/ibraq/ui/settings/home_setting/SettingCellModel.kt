/*
 * Holds one settings row: an id plus label, description and icon resource ids.
 */
package sa.t2.ibraq.ui.settings.home_setting

data class SettingCellModel(var id: Int, var lable: Int, var desc: Int, var icon: Int)
