/*
 * JSONObject subclass whose lambda constructor fills keys through "key" to value infix calls.
 */
package sa.t2.ibraq.helper

import org.json.JSONException
import org.json.JSONObject

class Json() : JSONObject() {

    constructor(json: (Json.() -> Unit)) : this() {
        json()
    }

    @Throws(JSONException::class)
    inline infix fun <reified T> String.to( value: T){
        this@Json.put(this, value)
    }

}
