/*
 * Lists the show-time choices from a string array and returns the tapped row's day count and label
 * with RESULT_OK.
 */
package com.lorlatia.waguchat.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * Picks the "appear time" filter of the user search: RESULT_OK with constant_id (days, 0 = any)
 * and constant_name.
 */
public class SelectDateActivity extends ActivityBase {
    /**
     * Day counts by list position, parallel to the screen_show_time array; that array may have at
     * most five entries, because each tapped position indexes this one.
     */
    private static final int[] DAYS = {0, 1, 3, 7, 30};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screen_select_date);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        String[] names = getResources().getStringArray(R.array.screen_show_time);
        ListView listView = findViewById(R.id.screen_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The position indexes both arrays; for example, tapping the fourth row returns
        // constant_id 7 with names[3] as its label.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            intent.putExtra("constant_id", DAYS[position]);
            intent.putExtra("constant_name", names[position]);
            // Only a tap sets a result, so leaving with the back arrow gives the caller
            // RESULT_CANCELED.
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
