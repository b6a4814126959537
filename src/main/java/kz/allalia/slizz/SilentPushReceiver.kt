/*
 * Broadcast receiver that takes no action on any broadcast it receives.
 */
package kz.allalia.slizz

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SilentPushReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
    }

}
