/*
 * Checks whether any constant of enum T has exactly the given name, case-sensitively.
 */
package sa.t2.ibraq.helper

inline fun <reified T: Enum<T>> enumContains(name:String): Boolean {
    return enumValues<T>().any { it.name == name }
}
