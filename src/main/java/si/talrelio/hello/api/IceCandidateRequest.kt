/*
 * Wraps a single candidate string in an immutable data class.
 */
package si.talrelio.hello.api

data class IceCandidateRequest(val candidate: String)
