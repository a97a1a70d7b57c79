package si.talrelio.hello.ui

import si.talrelio.hello.api.OtherZoneMember

/** Formats an other-zone member as a bulleted name. */
object MemberNameFormatter : Function1<OtherZoneMember, CharSequence> {
    /**
     * For example, name "X" becomes "• X", one bullet per member.
     */
    override fun invoke(it: OtherZoneMember): CharSequence = "• ${it.name}"
}
