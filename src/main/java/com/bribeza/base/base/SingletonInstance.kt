/*
 * Uses the same lazy single-object scheme without an argument: the first getInstance call that
 * finds no instance runs the creator while holding a lock on this.
 */
package com.bribeza.base.base

/**
 * holder of singleton createable object.
 *
 */
open class SingletonInstance<T>(creator: () -> T) {
    private var creator: (() -> T)? = creator
    @Volatile
    private var instance: T? = null

    fun getInstance(): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!.invoke()
                instance = created
                // Clearing the creator lets whatever its lambda captured be collected.
                creator = null
                created
            }
        }
    }
}
