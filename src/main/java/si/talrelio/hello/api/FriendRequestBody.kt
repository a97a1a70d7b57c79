/*
 * Carries only the target user's id as the body of a friend request.
 */
package si.talrelio.hello.api

data class FriendRequestBody(
    val user_id: Int
)
