package com.bugsnag.android

/** Builder that generate a string of key values. */
internal class KeyValueBuilder {
    private val sb = StringBuilder()

    fun append(key: String, value: Any) {
        sb.append("$key=$value")
        // Every pair, the last included, ends with a newline, so the output always has a trailing
        // one.
        sb.append("\n")
    }

    override fun toString() = sb.toString()
}
