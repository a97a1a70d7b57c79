package si.talrelio.hello.api

/** Person DTO — read-only public profile. */
data class PersonDetail(
    val id: Int,
    val name: String,
    val avatar_url: String?,
    val avatar_icon: String,
    val role_tag: String?,
    /** Whether this person is a friend of the caller. */
    val is_friend: Boolean,
)
