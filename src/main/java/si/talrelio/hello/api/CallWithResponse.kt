/*
 * Wraps a CallInfo that may be null, so readers must handle its absence.
 */
package si.talrelio.hello.api

data class CallWithResponse(val call: CallInfo?)
