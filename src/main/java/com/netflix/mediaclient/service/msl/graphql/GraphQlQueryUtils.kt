package com.netflix.mediaclient.service.msl.graphql

object GraphQlQueryUtils {
    // Replaces every whitespace character, together with the spaces after it, by one space.
    fun collapseSpaces(query: String): String {
        // Each match is one whitespace character plus following spaces, so "{\n    flowKey"
        // becomes "{ flowKey".
        return Regex("\\s *").replace(query, " ")
    }
}
