/*
 * Lists each entry of the rules_items string array as its own TextView in rulesContainer, numbered
 * from 1 in array order, under the rules title.
 */
package si.talrelio.hello.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import si.talrelio.hello.R
import si.talrelio.hello.databinding.ActivityRulesBinding

/** The community rules, one numbered entry per item of rules_items. */
class RulesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityRulesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.rules_title)
        resources.getStringArray(R.array.rules_items).forEachIndexed { i, rule ->
            binding.rulesContainer.addView(TextView(this).apply {
                // forEachIndexed counts from zero, so the first rule shows as "1. ".
                text = "${i + 1}. $rule"
                textSize = 16f
                setTextColor(ContextCompat.getColor(this@RulesActivity, R.color.text))
                // The only spacing between rules is a bottom padding of 12dp converted to pixels.
                setPadding(0, 0, 0, (12 * resources.displayMetrics.density).toInt())
            })
        }
    }
}
