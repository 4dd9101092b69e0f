package sa.t2.ibraq.ibraqEngine.handler

import android.os.Build

/**
 * Notification channels exist only from API 26 (O), so channel APIs must not be called below it.
 */
fun supportNotificationChannels(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
