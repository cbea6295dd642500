// Stand-in for handmark PullToRefresh's PullToRefreshListView: a ListView whose row 0 is the pull
// label header (so item positions count it) and whose last row is the load-more label footer.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.addHeaderView(wrap(context, mStartLabel), null, false);
        list.addFooterView(wrap(context, mEndLabel), null, false);
        return list;
    }

    private static View wrap(Context context, View label) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(label);
        return frame;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
