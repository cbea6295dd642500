/*
 * Lists the entries of the screen_prefixes string array and returns the number after the last '+'
 * of the tapped entry to the screen that started it. LoginHistoryActivityBase reads that number in
 * onActivityResult.
 */
package com.lorlatia.waguchat.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * Calling-code list; a choice returns result code 110 with the int extra MOBILE_PREFIX.
 */
public class JMSelectPrefixActivityBase extends ActivityBase {

    public JMSelectPrefixActivityBase() {
        // Must open without a session, since the login screen itself starts it.
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screen_select_prefix);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        String[] items = getResources().getStringArray(R.array.screen_prefixes);
        ListView listView = findViewById(R.id.screen_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String item = items[position];
            Intent intent = new Intent();
            // Takes the text after the last '+', so "XY +123" gives 123. An entry without '+' gets
            // -1 from lastIndexOf and is parsed whole by substring(0), so it must then be all
            // digits or parseInt throws NumberFormatException.
            intent.putExtra("MOBILE_PREFIX", Integer.parseInt(item.substring(item.lastIndexOf('+') + 1)));
            setResult(110, intent);
            finish();
        });
    }
}
