/*
 * Holds the two separators used to pack records into one string; current() builds a fresh pair of
 * newline between records and pipe between fields.
 */
package common

class PackSettings(val recordSeparator: String, val fieldSeparator: String) {
    companion object {
        fun current() = PackSettings("\n", "|")
    }
}
