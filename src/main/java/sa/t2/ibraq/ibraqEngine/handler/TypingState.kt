/*
 * Closed set of states: Typing holds a room id plus the typing users, and Released holds only a
 * room id.
 */
package sa.t2.ibraq.ibraqEngine.handler

sealed class TypingState {
    data class Typing(var roomId:String,var userTyping:ArrayList<String>):TypingState()
    data class Released(var roomId:String):TypingState()
}
