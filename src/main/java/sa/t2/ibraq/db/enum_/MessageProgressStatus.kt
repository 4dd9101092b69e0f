package sa.t2.ibraq.db.enum_

/**
 * It has no lookup; only codes 0 and 1 exist.
 */
enum class MessageProgressStatus(val code: Int) {

    /**
     * upload message
     */
    UPLOADING(0),

    /**
     * download message
     */
    DOWNLOADING(1),



}
