/*
 * A plain Exception subclass that passes its message straight to Exception.
 */
package sa.t2.ibraq.services.worker

class NoInternet(message: String ) : Exception(message) {
}
