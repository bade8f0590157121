/*
 * Hosts the series detail fragment, passing on the Series from the launching intent under "serie"
 * as the fragment's arguments.
 */
package com.fenberex.xtpro.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenberex.xtpro.R
import com.fenberex.xtpro.fragments.SeriesDetalheFragment
import com.fenberex.xtpro.models.Series

class SeriesDetalheActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_detalhe)

        // Only on first creation, so a fragment restored after recreation keeps its state and is
        // not replaced.
        if (savedInstanceState == null) {

            // as? gives null when the extra is missing or of another type, and that null is still
            // put into the arguments.
            @Suppress("DEPRECATION")
            val serie = intent.getSerializableExtra("serie") as? Series

            val fragment = SeriesDetalheFragment()

            val args = Bundle()
            args.putSerializable("serie", serie)
            fragment.arguments = args

            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container_series, fragment)
                .commit()
        }
    }
}
