/*
 * RecyclerView whose nested adapter base renames the three core adapter callbacks. Subclasses
 * implement the x-named versions, and the base forwards RecyclerView's calls to them with the same
 * arguments.
 */
package cloud.wagukeji.im.waguchat.plugin.loadMore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView of the app's lists; its adapter base takes the rows through the x* methods.
 */
public class xRecyclerView extends RecyclerView {
    public xRecyclerView(Context context) {
        super(context);
    }

    public xRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adapter base: the subclass supplies its rows through the x* methods.
     */
    public static abstract class xAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

        public abstract VH onCreatexViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindxViewHolder(VH holder, int position);

        public abstract int getxItemCount();

        /**
         * Pure pass-through: no header, footer or position offset is added, so positions and
         * counts mean the same in both method sets.
         */
        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreatexViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            onBindxViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return getxItemCount();
        }
    }
}
