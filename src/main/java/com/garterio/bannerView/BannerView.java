/*
 * ViewPager inside a FrameLayout, with an inline adapter that inflates the creator's layout, binds
 * one item through a Holder and routes taps to the click listener. setPages and setCanLoop both
 * end in refresh, which recounts the pages and jumps to the start page. Looping fakes an endless
 * pager with a large page count and a modulo.
 */
package com.garterio.bannerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garterio.bannerView.base.CBViewHolderCreator;
import com.garterio.bannerView.base.Holder;
import com.garterio.bannerView.base.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging carousel: one page per data item, built by the holder creator. With looping on, paging
 * past the last page continues with the first.
 */
public class BannerView<T> extends FrameLayout {
    /** Pages offered on each side of the start page when looping. */
    private static final int LOOP_PAGES = 1000;
    private final ViewPager pager;
    private CBViewHolderCreator creator;
    private List<T> data = new ArrayList<>();
    private boolean canLoop;
    private OnItemClickListener onItemClickListener;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Looping needs at least two items: 3 items give 6000 pages, while 1 item, or
                // looping off, gives exactly data.size().
                return canLoop && data.size() > 1 ? data.size() * LOOP_PAGES * 2 : data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                // Maps a virtual page back to its item, e.g. page 3001 of 3 items shows item 1.
                // Every page is built afresh, with no view reuse.
                final int index = position % data.size();
                View page = LayoutInflater.from(getContext()).inflate(creator.getLayoutId(), container, false);
                Holder<T> holder = creator.createHolder(page);
                holder.updateUI(data.get(index));
                // The listener is read at tap time, so one set after setPages still reaches
                // existing pages; it receives the data index, not the page.
                page.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public BannerView setPages(CBViewHolderCreator creator, List<T> data) {
        this.creator = creator;
        // The list is kept, not copied, and null becomes empty. creator must be set here before
        // any page is built, since instantiateItem uses it.
        this.data = data == null ? new ArrayList<>() : data;
        refresh();
        return this;
    }

    public BannerView setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        refresh();
        return this;
    }

    public BannerView setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
        return this;
    }

    private void refresh() {
        pager.getAdapter().notifyDataSetChanged();
        // Starts in the middle: for 3 items that is page 3000, which shows item 0 with 3000 pages
        // on either side.
        pager.setCurrentItem(canLoop && data.size() > 1 ? data.size() * LOOP_PAGES : 0, false);
    }
}
