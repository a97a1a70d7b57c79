/*
 * Wraps one required boolean, accept, for answering a map invite.
 */
package si.talrelio.hello.api

data class RespondMapInviteRequest(val accept: Boolean)
