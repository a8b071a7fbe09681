/*
 * Gives the server's notion of now as a new Date read from the system clock on every call.
 */
package common

import java.util.Date

// The in-process server stand-in shares the phone's clock
object ServerClock {
    fun now() = Date()
}
