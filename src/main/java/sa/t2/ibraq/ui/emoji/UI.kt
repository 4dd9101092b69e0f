package sa.t2.ibraq.ui.emoji

/**
 * The chat screen's emoji panel is the image editor module's: one builder serves both.
 */
typealias UI = com.t2.imageeditor.emoji.UI
