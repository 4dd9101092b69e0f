/*
 * Receives the single aggregate row that MessageDao.getRowNumber selects: cnt, id and createdDate.
 */
package sa.t2.ibraq.db.converter

data class RowCountNumber(
    var cnt: Int? = 0,
    var id: Int? = 0,
    val createdDate : Long = 0L
)
