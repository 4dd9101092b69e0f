/*
 * Units that getSize accepts, from bytes up to gigabytes.
 */
package sa.t2.ibraq.helper

enum class FileSizeUnit(code: Int) {
    BY(0), KB(1), MB(2), GB(3)
}
