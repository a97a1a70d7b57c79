/*
 * Carries a single boolean saying whether the map should be visible.
 */
package si.talrelio.hello.api

data class SetMapVisibilityRequest(val is_visible: Boolean)
