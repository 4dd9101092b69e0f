/*
 * Three login outcomes; each int argument is not kept as a property.
 */
package sa.t2.ibraq.ui.login

enum class LoginStatus (type : Int){
    FAIL( type = 0),
    SUCCESS(type =  1),
    LOGGED_IN(type =  2);
}
