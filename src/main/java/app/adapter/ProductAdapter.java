/*
 * Shows product rows mixed with loading rows in one list. Each entry's ListItem view type picks
 * the holder: 0 builds a product row and 1 a loading row. onBindViewHolder routes through
 * bindItem, which dispatches by holder class. Callers append a loading row with addLoadingItem
 * while fetching more data and drop it with removeLoadingItem. A product row loads its main photo
 * and label icons with Picasso, marks products that match the user's stored allergies, and shows a
 * tinted score badge.
 */
package app.adapter;

import app.data.AppPreferences;
import app.data.RoundedCornersTransform;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseItemAdapter;
import com.squareup.picasso.Callback;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.DrawableIds;
import res.Drawables;
import app.res.Id;
import app.res.Layout;
import app.util.AppUtils;

import com.squareup.picasso.Picasso;

import cz.renrezo.databaze_potravin.model.Label;
import cz.renrezo.databaze_potravin.model.ListItem;
import cz.renrezo.databaze_potravin.model.LoadingItem;
import cz.renrezo.databaze_potravin.model.Photo;
import cz.renrezo.databaze_potravin.model.Product;
import cz.renrezo.databaze_potravin.view.AutoGridLayout;

import java.util.ArrayList;

public class ProductAdapter extends BaseItemAdapter {
    private AppPreferences preferences;

    public ProductAdapter(Context context) {
        super(context, new ArrayList<Product>(), Layout.item_product);
        // Read on each product bind to compare the product with the user's chosen allergies.
        preferences = AppPreferences.getInstance(context);
    }

    @Override
    public int getItemViewType(int position) {
        return ((ListItem) items.get(position)).getViewType();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // Holders of any other class are left unbound.
        if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).bindProduct((Product) getItem(position));
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).bindLoading((LoadingItem) getItem(position));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type returns null here.
        switch (viewType) {
            case 0:
                return new ProductViewHolder(createItemView(parent));
            case 1:
                return new LoadingViewHolder(createItemView(parent, Layout.item_loading));
            default:
                return null;
        }
    }

    /**
     * Appends a LoadingItem with the given message; isLoading decides whether its spinner shows
     * when the row is bound.
     */
    public void addLoadingItem(String text, boolean isLoading) {
        LoadingItem loading = new LoadingItem(text);
        loading.setLoading(isLoading);
        addItem(loading);
    }

    /**
     * Searches from the end and removes only the last LoadingItem, leaving any earlier ones in
     * place. A null or empty list is a no-op.
     */
    public void removeLoadingItem() {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            Object item = items.get(i);
            if (item instanceof LoadingItem) {
                removeItem(i);
                break;
            }
        }
    }

    /**
     * Holds the child views of one product row, looked up once when the row is inflated.
     */
    class ProductViewHolder extends BaseViewHolder {
        private ImageView photo;
        private ProgressBar progressBar;
        private ImageView allergyWarning;
        private TextView name;
        private AutoGridLayout labelIcons;
        private FrameLayout scoreLayout;
        private ImageView scoreIcon;
        private TextView percentage;
        private TextView scoreText;

        public ProductViewHolder(View view) {
            super(view);
            photo = view.findViewById(Id.iv_product_photo);
            progressBar = view.findViewById(Id.pg_product_photo);
            allergyWarning = view.findViewById(Id.iv_product_allergy_warning);
            name = view.findViewById(Id.tv_product_name);
            labelIcons = view.findViewById(Id.gl_product_label_icons);
            scoreLayout = view.findViewById(Id.fl_product_score);
            scoreIcon = view.findViewById(Id.iv_product_score);
            percentage = view.findViewById(Id.tv_product_score_percentage);
            scoreText = view.findViewById(Id.tv_product_score);
        }

        /**
         * Returns the first photo of type 1, or null when no photo has that type, in which case
         * the placeholder is shown.
         */
        private Photo findMainPhoto(ArrayList<Photo> photos) {
            for (Photo photo : photos) {
                if (photo.getType() == 1) {
                    return photo;
                }
            }
            return null;
        }

        @Override
        protected void bind(Object item) {
            bindProduct((Product) item);
        }

        /**
         * Every view is reset for each product because holders are recycled; a null product gets
         * only the base bind.
         */
        protected void bindProduct(Product product) {
            super.bind(product);
            if (product != null) {
                // A recycled row may still be loading the previous product's photo.
                Picasso.get().cancelRequest(photo);
                if (product.getPhotos() != null && !product.getPhotos().isEmpty()) {
                    Photo mainPhoto = findMainPhoto(product.getPhotos());
                    if (mainPhoto != null) {
                        // The spinner shows until Picasso reports success or error. Both callbacks
                        // hide it, and a failed load shows placeholder_small instead.
                        progressBar.setVisibility(View.VISIBLE);
                        RoundedCornersTransform transform = new RoundedCornersTransform(4 * 4, 0);
                        Picasso.get()
                                .load(mainPhoto.getUrl())
                                .resizeDimen(DimenRes.product_item_photo_size, DimenRes.product_item_photo_size)
                                .centerCrop()
                                .transform(transform)
                                .error(DrawableIds.placeholder_small)
                                .into(photo, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                    } else {
                        // A product that has photos but none of type 1 gets the placeholder and no
                        // spinner, the same as a product with no photos.
                        progressBar.setVisibility(View.GONE);
                        photo.setImageDrawable(getDrawable(DrawableIds.placeholder_small));
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    photo.setImageDrawable(getDrawable(DrawableIds.placeholder_small));
                }
                // INVISIBLE rather than GONE keeps the warning's space, so the row layout does not
                // shift between allergic and non-allergic products.
                allergyWarning.setVisibility(product.isUserAllergic(preferences.getAllergies()) ? View.VISIBLE : View.INVISIBLE);
                name.setText(product.getName());
                ArrayList<Label> labels = product.getLabels();
                LayoutInflater inflater = LayoutInflater.from(labelIcons.getContext());
                // Recycled rows still hold the previous product's label icons, so they are cleared
                // before new ones are added. Null labels are skipped.
                labelIcons.removeAllViews();
                if (labels != null && !labels.isEmpty()) {
                    for (Label label : labels) {
                        if (label == null) {
                            continue;
                        }
                        // Each label gets its own small image view, inflated without attaching,
                        // added to the grid, then loaded from the label URL.
                        AppCompatImageView view = (AppCompatImageView) inflater.inflate(Layout.item_label_icon_small, labelIcons, false);
                        labelIcons.addView(view);
                        Picasso.get().load(label.getUrl()).into(view);
                    }
                }
                // The grid is hidden when no icon was added, for example when labels is null,
                // empty or holds only nulls.
                labelIcons.setVisibility(labelIcons.getChildCount() >= 1 ? View.VISIBLE : View.GONE);
                int percentage = product.getScorePercentage();
                int value = product.getScore();
                // Integer.MIN_VALUE marks a product without a score; the badge becomes INVISIBLE
                // and keeps its space.
                if (value == Integer.MIN_VALUE) {
                    scoreLayout.setVisibility(View.INVISIBLE);
                } else {
                    // AppUtils picks the badge colour from the score value, and the percentage and
                    // value texts are formatted by AppUtils as well.
                    int scoreBgId = AppUtils.getBadgeColorForScore(value);
                    // mutate gives this row its own drawable state, so tinting it does not
                    // recolour other drawables loaded from the same resource.
                    Drawable bg = ContextCompat.getDrawable(getContext(), Drawables.ic_rating_percentage).mutate();
                    DrawableCompat.setTint(DrawableCompat.wrap(bg), ContextCompat.getColor(getContext(), scoreBgId));
                    this.percentage.setText(AppUtils.formatPercentText(getContext(), percentage, false));
                    scoreText.setText(AppUtils.formatValueText(getContext(), value, false));
                    scoreIcon.setImageDrawable(bg);
                    scoreLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    class LoadingViewHolder extends BaseViewHolder {
        private TextView text;
        private ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            text = view.findViewById(Id.tv_loading_text);
            progressBar = view.findViewById(Id.pb_loading);
        }

        @Override
        protected void bind(Object item) {
            bindLoading((LoadingItem) item);
        }

        /**
         * Loading rows ignore taps. The spinner shows only while isLoading is true, and its
         * indeterminate drawable is tinted grey on every bind.
         */
        protected void bindLoading(LoadingItem loading) {
            super.bind(loading);
            rootView.setOnClickListener(null);
            if (loading != null) {
                text.setText(loading.getMessage());
                progressBar.setVisibility(loading.isLoading() ? View.VISIBLE : View.GONE);
                progressBar.getIndeterminateDrawable()
                        .setColorFilter(ContextCompat.getColor(getContext(), ColorRes.colorAppGreyLess), PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
