/*
 * Sealed root of the event kinds that ChatInfoHandler dispatches on with type checks.
 */
package sa.t2.ibraq.ibraqEngine.handler

sealed  class EventType {

}
