/*
 * Holds a service's numeric id and name, plus a star count that may be null.
 */
package si.talrelio.hello.api

data class ServiceSummary(
    val id: Int,
    val name: String,
    val stars: Int?,
)
