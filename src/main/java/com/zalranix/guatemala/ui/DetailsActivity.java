/*
 * Parses the Type.DATOS HTML with Jsoup and turns every tr, in document order, into one
 * label/value pair that TablePopule appends. A Banner is created after the table, and the
 * activity's pause, resume and destroy are passed on to it.
 */
package com.zalranix.guatemala.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.zalranix.guatemala.R;
import com.zalranix.guatemala.utils.TablePopule;
import com.zalranix.guatemala.utils.enums.Type;
import com.zalranix.guatemala.views.ads.Banner;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Shows the tables of a lookup, handed over as HTML under Type.DATOS, as label/value rows: each
 * table row's first cell is the label and its other cells, one a line, the value.
 */
public class DetailsActivity extends AppCompatActivity {

    private Banner banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TableLayout tableLayout = findViewById(R.id.table);
        // select("tr") finds header rows and rows of nested tables alike, and th and td cells are
        // treated the same.
        for (Element row : Jsoup.parse(getIntent().getStringExtra(Type.DATOS.name())).select("tr")) {
            Elements cells = row.children();
            // A row with no cells would have no label, so it adds nothing.
            if (cells.isEmpty()) continue;
            StringBuilder value = new StringBuilder();
            // Cells after the first are joined with newlines: th Fecha, Monto, Lugar gives label
            // "Fecha" and value "Monto\nLugar", and a one-cell row such as Total gives an empty
            // value.
            for (int i = 1; i < cells.size(); i++) {
                value.append(i > 1 ? "\n" : "").append(cells.get(i).text());
            }
            TablePopule.populate(tableLayout, cells.get(0).text(), value.toString());
        }

        // The banner exists only from here on, so the lifecycle methods below rely on onCreate
        // having run.
        banner = new Banner(findViewById(R.id.adContainer), AdSize.BANNER, R.string.ads_b1);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The up arrow acts like back; the call still falls through to super.
        if (android.R.id.home == item.getItemId())
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        banner.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        banner.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        banner.pause();
        super.onPause();
    }
}
