/*
 * Names a Matrix error code by its string value, with one entry, M_ROOM_IN_USE.
 */
package sa.t2.ibraq.ibraqEngine

enum class MatrixErrorCode(val code: String) {
    M_ROOM_IN_USE("M_ROOM_IN_USE"),
}
