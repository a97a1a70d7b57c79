/*
 * JSON body {"user_id": n} that addMapMember posts for a map.
 */
package si.talrelio.hello.api

data class AddMapMemberRequest(val user_id: Int)
