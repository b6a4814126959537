// Stand-in for Firebase's instance id: one per process, with a random id made once.
package com.google.firebase.iid

import java.util.UUID

class FirebaseInstanceId private constructor() {

    /**
     * A new random UUID per process; Firebase keeps one id across restarts.
     */
    val id: String = UUID.randomUUID().toString()

    companion object {
        private val instance = FirebaseInstanceId()

        fun getInstance() = instance
    }
}
