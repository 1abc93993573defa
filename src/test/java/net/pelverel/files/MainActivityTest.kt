/*
 * The app's start under Robolectric in the test network. It prints the text on the screen, so the
 * README's start command is this test.
 */
package net.pelverel.files

import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun showsModeDetailAndInterfaces() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        println(screen.text)
        assertEquals("Doğrudan bağlantı (telefonun erişim noktası)\n" +
            "Frekans ve sinyal bu telefonda okunamıyor; kalite ölçümle belirlenir\n" +
            NetworkMonitor.describe(), screen.text.toString())
    }
}
