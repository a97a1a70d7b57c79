/*
 * Pairs a caller and a callee CallLocationEntry in one immutable value.
 */
package si.talrelio.hello.api

data class CallLocations(val caller: CallLocationEntry, val callee: CallLocationEntry)
