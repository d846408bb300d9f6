/*
 * Turns an activity class into a PendingIntent that opens it, bringing an existing instance to the
 * front; Core.init installs one as intentFactory.
 */
package app.vpn

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import kotlin.reflect.KClass

class ActivityIntentFactory(val type: KClass<*>) : (Context) -> PendingIntent {
    override fun invoke(ctx: Context): PendingIntent {
        val clazz = type.java
        return PendingIntent.getActivity(
            ctx,
            0,
            Intent(ctx, clazz).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
            0
        )
    }
}
