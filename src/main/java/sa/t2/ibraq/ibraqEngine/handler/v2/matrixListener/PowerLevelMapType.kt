/*
 * Lets Gson deserialize into Map<String, Int> by keeping the generic type.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import com.google.gson.reflect.TypeToken

class PowerLevelMapType : TypeToken<Map<String, Int>>() { }
