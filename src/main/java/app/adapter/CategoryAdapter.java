/*
 * Binds a plain list of categories, writing each category's name into the single text view of the
 * category list layout; item storage and row inflation come from BaseItemAdapter.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseItemAdapter;
import app.res.Id;
import app.res.Layout;

import cz.renrezo.databaze_potravin.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends BaseItemAdapter {

    public CategoryAdapter(Context context) {
        super(context, new ArrayList<Category>(), Layout.item_category_list);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(createItemView(parent));
    }

    class CategoryViewHolder extends BaseViewHolder {
        private TextView categoryName;

        public CategoryViewHolder(View view) {
            super(view);
            categoryName = view.findViewById(Id.tv_category_name);
        }

        @Override
        protected void bind(Object item) {
            bindCategory((Category) item);
        }

        /**
         * The base bind runs for every item, but the name is set only for a non-null category, so
         * a null keeps the recycled text.
         */
        protected void bindCategory(Category category) {
            super.bind(category);
            if (category != null) {
                categoryName.setText(category.getName());
            }
        }
    }
}
