package com.bugsnag.android

/** Builder that generate a string of key values. */
internal class k {
    private val sb = StringBuilder()

    fun a(key: String, value: Any) {
        sb.append("$key=$value")
        // Every pair, the last included, ends with a newline, so the output always has a trailing
        // one.
        sb.append("\n")
    }

    override fun toString() = sb.toString()
}
