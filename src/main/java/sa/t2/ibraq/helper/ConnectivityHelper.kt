/*
 * Answers whether the network is available by delegating to NetworkUtils.isAvailable.
 */
package sa.t2.ibraq.helper

import com.blankj.utilcode.util.NetworkUtils

class ConnectivityHelper {

    companion object {

        fun isConnected(): Boolean {
            return NetworkUtils.isAvailable()
        }

    }

}
