/*
 * Shows a game statistics screen with the user's own win/loss/draw record per game type and a
 * leaderboard for one chosen type. onCreate wires the back button, the list adapter and four tab
 * buttons, then starts two independent fetches through ApiClient in lifecycleScope. Tab clicks go
 * through selectType, which recolours the tabs and refetches the leaderboard. Results are stored
 * in the shared entries list, which the inner adapter reads on every redraw. Exceptions thrown by
 * either fetch are swallowed, leaving the screen as it was.
 */
package si.talrelio.hello.ui

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import coil.load

import kotlinx.coroutines.launch

import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.GameStatEntry
import si.talrelio.hello.api.LeaderboardEntry
import si.talrelio.hello.databinding.ActivityGameStatsBinding

class GameStatsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityGameStatsBinding
    /**
     * Replaced as a whole by loadLeaderboard and never modified in place, so the adapter always
     * reads one complete response.
     */
    private var entries: List<LeaderboardEntry> = emptyList()
    /**
     * Must name the same type that onCreate loads first, because loadLeaderboard drops any
     * response whose type differs from this value.
     */
    private var currentType = "tictactoe"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameStatsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }

        binding.leaderboardList.adapter = LeaderboardAdapter()

        // Tab clicks
        binding.tabConnect4.setOnClickListener { selectType("connect4") }
        binding.tabTicTacToe.setOnClickListener { selectType("tictactoe") }
        binding.tabChess.setOnClickListener { selectType("chess") }
        binding.tabBackgammon.setOnClickListener { selectType("backgammon") }

        loadMyStats()
        // The key matches the initial currentType, so this first response passes the
        // stale-response check.
        loadLeaderboard("tictactoe")
    }

    private fun selectType(type: String) {
        currentType = type
        val accent = ContextCompat.getColor(this, R.color.accent)
        val border = ContextCompat.getColor(this, R.color.border)
        val black = ContextCompat.getColor(this, R.color.black)
        val text = ContextCompat.getColor(this, R.color.text)

        // Pairs each tab with its key. Exactly one pair matches a known type and gets the accent
        // tint with black text. All others get the border tint and the normal text colour.
        for ((btn, t) in listOf(
            binding.tabConnect4 to "connect4",
            binding.tabTicTacToe to "tictactoe",
            binding.tabChess to "chess",
            binding.tabBackgammon to "backgammon"
        )) {
            val active = t == type
            btn.backgroundTintList = ColorStateList.valueOf(if (active) accent else border)
            btn.setTextColor(if (active) black else text)
        }
        // currentType is already updated, so responses still in flight for earlier tabs are
        // discarded on arrival.
        loadLeaderboard(type)
    }

    private fun loadMyStats() {
        lifecycleScope.launch {
            try {
                val resp = ApiClient.get(this@GameStatsActivity).getMyStats()
                // A null body leaves any rows already shown untouched.
                resp.body()?.let { renderMyStats(it) }
            } catch (_: Exception) { /* errors are ignored */ }
        }
    }

    private fun renderMyStats(stats: List<GameStatEntry>) {
        // Clearing first keeps a repeated call from stacking duplicate rows.
        binding.myStatsContainer.removeAllViews()
        for (s in stats) {
            val label = gameTypeLabel(s.type)
            // Not attached here (false), because the row is added explicitly once both texts are
            // filled.
            val row = LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_2, binding.myStatsContainer, false)
            row.findViewById<TextView>(android.R.id.text1).apply {
                text = label; setTextColor(ContextCompat.getColor(this@GameStatsActivity, R.color.text))
            }
            row.findViewById<TextView>(android.R.id.text2).apply {
                // The format receives wins, losses and draws in that order, the same as the
                // leaderboard rows.
                text = getString(R.string.game_stats_format, s.wins, s.losses, s.draws)
                setTextColor(ContextCompat.getColor(this@GameStatsActivity, R.color.muted))
            }
            binding.myStatsContainer.addView(row)
        }
    }

    private fun loadLeaderboard(type: String) {
        lifecycleScope.launch {
            try {
                val resp = ApiClient.get(this@GameStatsActivity).getLeaderboard(type)
                // An answer for a tab left since then is dropped, so a late one can't replace the
                // chosen tab's list.
                if (type != currentType) return@launch
                // A null body empties the list, so the previous tab's players are not left on
                // screen under the new tab.
                entries = resp.body() ?: emptyList()
                (binding.leaderboardList.adapter as LeaderboardAdapter).notifyDataSetChanged()
            } catch (_: Exception) { /* errors are ignored */ }
        }
    }

    private inner class LeaderboardAdapter : BaseAdapter() {
        override fun getCount() = entries.size
        override fun getItem(position: Int) = entries[position]
        override fun getItemId(position: Int) = entries[position].user_id.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused as is. Every field below is rewritten so nothing from its
            // previous entry remains.
            val row = convertView ?: LayoutInflater.from(parent.context)
                .inflate(R.layout.item_leaderboard_row, parent, false)
            val e = entries[position]
            // Rank comes from list position, so the first entry shows "1."; it relies on the
            // server's ordering.
            row.findViewById<TextView>(R.id.rankText).text = "${position + 1}."
            row.findViewById<TextView>(R.id.nameText).text = e.name
            row.findViewById<TextView>(R.id.recordText).text =
                getString(R.string.game_stats_format, e.wins, e.losses, e.draws)
            // Coil loads the avatar asynchronously into this view.
            row.findViewById<ImageView>(R.id.avatarImage).load(e.avatar_url)
            return row
        }
    }
}

/** A game type's name in the app's language; unknown types fall back to their raw key as the label. */
fun Context.gameTypeLabel(type: String): String = when (type) {
    "tictactoe" -> getString(R.string.game_type_tictactoe)
    "chess" -> getString(R.string.game_type_chess)
    "connect4" -> getString(R.string.game_type_connect4)
    "backgammon" -> getString(R.string.game_type_backgammon)
    else -> type
}
