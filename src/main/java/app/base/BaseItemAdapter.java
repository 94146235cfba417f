/*
 * Base RecyclerView adapter for an untyped item list with one row layout. Subclasses create
 * BaseViewHolder instances, usually through createItemView, and bindItem gives each holder the
 * item at its position. The click listener lives on the adapter and every holder reads it at tap
 * time, so a listener set after rows are bound still takes effect. setItems swaps in a copy of the
 * given list, while the add and remove methods change the current list in place and send
 * fine-grained change notifications.
 */
package app.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cz.renrezo.databaze_potravin.model.ListItem;

import java.util.ArrayList;

/**
 * A list of items shown with one row layout. A tap on a row reports the row's item.
 */
public abstract class BaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    /**
     * The constructor stores the list exactly as given, so until setItems swaps in a copy, outside
     * changes to that list show up here without any notification.
     */
    protected ArrayList items;
    private final int itemLayoutRes;
    private OnItemClickListener onItemClickListener;

    public BaseItemAdapter(Context context, ArrayList items, int itemLayoutRes) {
        this.context = context;
        this.items = items;
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    public abstract BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder was created by onCreateViewHolder, which subclasses must
        // return as BaseViewHolder.
        bindItem((BaseViewHolder) holder, position);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing, but getItem and the add and remove
        // methods use the list directly.
        return items != null ? items.size() : 0;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public View createItemView(ViewGroup parent) {
        return createItemView(parent, itemLayoutRes);
    }

    public View createItemView(ViewGroup parent, int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }

    /**
     * Shows a copy of the items, so the caller's list stays its own.
     */
    public void setItems(ArrayList newItems) {
        items = newItems != null ? new ArrayList(newItems) : new ArrayList();
        notifyDataSetChanged();
    }

    public void addItems(ArrayList newItems) {
        addItems(newItems, true);
    }

    /**
     * Appends the items; with notifyInserted the list is told only of the new rows, otherwise it
     * is redrawn whole.
     */
    public void addItems(ArrayList newItems, boolean notifyInserted) {
        // start is taken before addAll so the inserted range begins at the old size: with 5 rows
        // and 3 new items this calls notifyItemRangeInserted(5, 3).
        int start = items.size();
        items.addAll(newItems);
        if (notifyInserted) {
            notifyItemRangeInserted(start, newItems.size());
        } else {
            notifyDataSetChanged();
        }
    }

    public void addItem(Object item) {
        items.add(item);
        // After the add, the new item is last, so its position is the size minus one.
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(int position) {
        items.remove(position);
        // Only the removed row is announced, and the rows after it move up by one.
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ListItem item, int position, View view);
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        protected final View rootView;

        public BaseViewHolder(View view) {
            super(view);
            rootView = view;
        }

        /**
         * Makes the row report taps with its position, and its item when that is a list item.
         */
        protected void bind(Object item) {
            rootView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // The position is read with getAdapterPosition at tap time, so it follows
                    // moves made since binding. Items that are not a ListItem are reported as
                    // null.
                    onItemClickListener.onItemClick(item instanceof ListItem ? (ListItem) item : null, getAdapterPosition(), v);
                }
            });
        }

        protected Context getContext() {
            return context;
        }

        protected Drawable getDrawable(int resId) {
            return ContextCompat.getDrawable(context, resId);
        }
    }
}
