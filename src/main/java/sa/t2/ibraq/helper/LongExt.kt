/*
 * Checks a byte size against a megabyte limit; division truncates, so 20.9 MB passes a limit of
 * 20.
 */
package sa.t2.ibraq.helper

const val SIZE_LIMITATION = 20L
fun Long.checkToUpload(sizeLimitation : Long = SIZE_LIMITATION): Boolean {
        return this/(1024 * 1024) <=  sizeLimitation
}
