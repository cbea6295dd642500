// Stand-in for handmark PullToRefresh's PullToRefreshBase: wraps a scrolling view; pulling past its
// start (or end) by 64dp and letting go shows the refreshing label and calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<V extends View> extends FrameLayout {
    /** Directions a pull may start; the layouts cannot set it here, so the default is BOTH. */
    public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final TextView mStartLabel, mEndLabel;
    private final V mRefreshableView;
    private final float mThreshold;
    /**
     * The library's default mode is PULL_FROM_START. Here a pull from the end also refreshes until
     * setMode is called.
     */
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener<V> mListener;
    private OnRefreshListener2<V> mListener2;
    private CharSequence mReleaseLabel = "松开刷新", mRefreshingLabel = "正在加载…";
    private boolean mRefreshing, mAtStart, mAtEnd;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = 64 * getResources().getDisplayMetrics().density;
        mStartLabel = newLabel(context);
        mEndLabel = newLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    public V getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<V> listener) {
        mListener = listener;
        mListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<V> listener) {
        mListener2 = listener;
        mListener = null;
    }

    public void setReleaseLabel(CharSequence label) {
        mReleaseLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        mRefreshingLabel = label;
        if (mRefreshing) {
            mStartLabel.setText(label);
            mEndLabel.setText(label);
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mStartLabel.setVisibility(GONE);
        mEndLabel.setVisibility(GONE);
    }

    /** 1 for a pull from the start, -1 from the end, 0 for no pull far enough. */
    private int pull(float dy) {
        if (mRefreshing || Math.abs(dy) < mThreshold) {
            return 0;
        }
        if (dy > 0 && mAtStart && mMode != Mode.PULL_FROM_END) {
            return 1;
        }
        return dy < 0 && mAtEnd && mMode != Mode.PULL_FROM_START ? -1 : 0;
    }

    private void show(TextView label, CharSequence text) {
        label.setText(text);
        label.setVisibility(VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int dir = pull(ev.getY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mAtStart = !mRefreshableView.canScrollVertically(-1);
                mAtEnd = !mRefreshableView.canScrollVertically(1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dir != 0) {
                    show(dir > 0 ? mStartLabel : mEndLabel, mReleaseLabel);
                } else if (!mRefreshing) {
                    onRefreshComplete();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dir != 0) {
                    refresh(dir > 0);
                } else if (!mRefreshing) {
                    onRefreshComplete();
                }
                break;
        }
        // The wrapped view is never moved with the finger, as the library's is; a pull only shows
        // a label. True is returned whatever the children did with the event.
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void refresh(boolean fromStart) {
        mRefreshing = true;
        show(fromStart ? mStartLabel : mEndLabel, mRefreshingLabel);
        if (mListener != null) {
            mListener.onRefresh(this);
        } else if (mListener2 != null && fromStart) {
            mListener2.onPullDownToRefresh(this);
        } else if (mListener2 != null) {
            mListener2.onPullUpToRefresh(this);
        }
    }
}
