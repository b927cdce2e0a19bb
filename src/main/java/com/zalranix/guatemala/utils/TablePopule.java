/*
 * Appends a labelled value to a TableLayout as a two-cell row followed by an empty spacer row.
 * populate takes its context from the table and hands off to factoryViewResult. That method styles
 * the label bold, upper-case and gray, and the value gray and centred, with padding scaled by
 * screen density. Both cells allow text selection, and both rows share one layout-params object
 * with a 12-pixel bottom margin.
 */
package com.zalranix.guatemala.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalranix.guatemala.R;

public final class TablePopule {

    /**
     * Each call adds two rows to the table, so N entries add 2N rows.
     */
    public static void populate(TableLayout tableLayout, String Description, String DescriptionData) {
        factoryViewResult(tableLayout.getContext(), tableLayout, Description, DescriptionData);
    }

    private static void factoryViewResult (Context context, TableLayout tableLayout, String Description, String DescriptionData) {

        TableRow       row                 =  new TableRow(context);
        TextView       DescriptionText     =  new TextView(context);
        TextView       DescriptionDataText =  new TextView(context);
        DisplayMetrics displayMetrics      =  context.getResources().getDisplayMetrics();
        LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // This margin is in raw pixels and is not scaled by density.
        tableParams.setMargins(0, 0, 0, 12);
        row.setLayoutParams(tableParams);
        // density converts dp to pixels. At a density of 2 the padding below is 16, 12, 8 and 12
        // pixels for left, top, right and bottom. The int cast drops fractions, so a density of
        // 1.5 gives 12, 9, 6 and 9.
        float density = displayMetrics.density;

        DescriptionText.setPadding(
                (int)(8*density), (int)(6*density),
                (int)(4*density), (int)(6*density)
        );

        DescriptionText.setBackgroundColor(context.getResources().getColor(R.color.colorGray));
        DescriptionText.setAllCaps(true);
        DescriptionText.setTypeface(DescriptionText.getTypeface(), Typeface.BOLD);
        DescriptionText.setText(Description);

        DescriptionDataText.setPadding(
                (int)(8*density), (int)(6*density),
                (int)(4*density), (int)(6*density)
        );

        DescriptionDataText.setBackgroundColor(context.getResources().getColor(R.color.colorGray));
        DescriptionDataText.setText(DescriptionData);
        DescriptionText.setSelected(true);
        DescriptionDataText.setSelected(true);
        DescriptionText.setTextIsSelectable(true);
        DescriptionDataText.setTextIsSelectable(true);
        // setTextAlignment exists from API 17 (JELLY_BEAN_MR1); older versions centre the value
        // with gravity instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            DescriptionDataText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        else
            DescriptionDataText.setGravity(Gravity.CENTER);

        // Both cells take the same size from the _4sdp dimension resource.
        DescriptionText.setTextSize(context.getResources().getDimensionPixelSize(R.dimen._4sdp));
        DescriptionDataText.setTextSize(context.getResources().getDimensionPixelSize(R.dimen._4sdp));

        row.addView(DescriptionText);
        row.addView(DescriptionDataText);
        tableLayout.addView(row);

        // Spacer row between entries
        TableRow tableRow =  new TableRow(context);
        tableRow.setLayoutParams(tableParams);
        TextView  tv     =  new TextView(context);
        // The spacer row gets its height from a blank TextView sized to _5sdp, since the row has
        // no other content.
        tv.setHeight(context.getResources().getDimensionPixelSize(R.dimen._5sdp));
        tableRow.addView(tv);

        tableLayout.addView(tableRow);
    }
}
