package si.talrelio.hello.api

// ─── Request / Response models ───────────────────────────────────────────────

data class GoogleAuthRequest(val id_token: String)
