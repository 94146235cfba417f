/*
 * Shows additive categories and divider rows together in one list. Each entry is a ListItem whose
 * getViewType picks the row: 0 creates a category holder that shows the category name, and 2
 * creates a divider holder. onBindViewHolder forwards to bindItem, which chooses the bind method
 * by the holder's class.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseItemAdapter;
import app.res.Id;
import app.res.Layout;

import cz.renrezo.databaze_potravin.model.AdditiveCategory;
import cz.renrezo.databaze_potravin.model.ListItem;

import java.util.ArrayList;

public class AdditiveCategoryAdapter extends BaseItemAdapter {

    public AdditiveCategoryAdapter(Context context) {
        super(context, new ArrayList<ListItem>(), Layout.item_category_list);
    }

    @Override
    public int getItemViewType(int position) {
        return ((ListItem) items.get(position)).getViewType();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // Dispatches by holder class rather than by view type. Any holder that is not a category
        // holder is cast to a divider, so the list may hold only these two kinds.
        if (holder instanceof AdditiveCategoryViewHolder) {
            ((AdditiveCategoryViewHolder) holder).bindCategory((AdditiveCategory) getItem(position));
        } else {
            ((DividerViewHolder) holder).bindDivider((ListItem) getItem(position));
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view types 0 and 2 are handled; any other type returns null from here.
        switch (viewType) {
            case 0:
                return new AdditiveCategoryViewHolder(createItemView(parent));
            case 2:
                return new DividerViewHolder(createItemView(parent, Layout.item_divider));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseItemAdapter.BaseViewHolder) holder, position);
    }

    class AdditiveCategoryViewHolder extends BaseViewHolder {
        private TextView categoryName;

        public AdditiveCategoryViewHolder(View view) {
            super(view);
            categoryName = view.findViewById(Id.tv_category_name);
        }

        @Override
        protected void bind(Object item) {
            bindCategory((AdditiveCategory) item);
        }

        protected void bindCategory(AdditiveCategory category) {
            super.bind(category);
            if (category != null) {
                categoryName.setText(category.getName());
            }
        }
    }

    class DividerViewHolder extends BaseViewHolder {

        public DividerViewHolder(View view) {
            super(view);
        }

        @Override
        protected void bind(Object item) {
            bindDivider((ListItem) item);
        }

        /**
         * Clears the root view's click listener after the base bind, so divider rows do not
         * respond to taps.
         */
        protected void bindDivider(ListItem item) {
            super.bind(item);
            rootView.setOnClickListener(null);
        }
    }
}
