/*
 * The app's start: reads the link once through NetworkMonitor and shows its mode line, its detail
 * line and the interface list, one under another, an empty line left out.
 */
package net.pelverel.files

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

/** Uygulamanın girişi: ağ durumunu okur ve ekranda gösterir. */
class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val state = NetworkMonitor(this).read()
        setContentView(TextView(this).apply {
            text = listOf(state.modeText(), state.detailText(), NetworkMonitor.describe())
                .filter { it.isNotEmpty() }.joinToString("\n")
        })
    }
}
