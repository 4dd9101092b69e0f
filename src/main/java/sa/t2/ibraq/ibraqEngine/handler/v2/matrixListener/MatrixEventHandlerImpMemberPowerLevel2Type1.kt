package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import com.google.gson.reflect.TypeToken

/**
 * Keeps Map<String, Int> at runtime so Gson can parse into it despite type erasure.
 */
class MatrixEventHandlerImpMemberPowerLevel2Type1 : TypeToken<Map<String, Int>>() { }
