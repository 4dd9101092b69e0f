package sa.t2.ibraq.db.enum_

/**
 * Media status for handling
 * @param code for db migration
 * code start at 0
 */


enum class MediaStatus(val code: Int) {
    /**
     * UPLOADING
     */
    UPLOADING(0),

    /**
     * UPLOADED
     */
    UPLOADED(1),

    /**
     * UPLOADING_FAIL
     */
    UPLOADING_FAIL(2),

    /**
     * DOWNLOADING
     */
    DOWNLOADING(3),

    /**
     * DOWNLOADED
     */
    DOWNLOADED(4),

    /**
     * DOWNALODING_FAIL
     */
    DOWNALODING_FAIL(5),

    /**
     * UPLOAD_NONE
     */
    UPLOAD_NONE(6),

    /**
     * DOWNLOAD_NONE
     */
    DOWNLOAD_NONE(7),


    /**
     * DOWNLOAD_CANCEL
     */
    DOWNLOAD_CANCEL(8),

    /**
     * The semicolon ends the entries so the companion object can follow.
     */
    ;

    companion object {
        /**
         * Codes run 0 to 8 with no gaps, so a new entry needs an unused code. fromInt returns null
         * outside them.
         */
        private val map = MediaStatus.values().associateBy(MediaStatus::code)
        fun fromInt(type: Int) = map[type]
    }
}
