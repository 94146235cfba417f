/*
 * Shows one food product's details, loaded from the server by product id or by EAN, and drives the
 * follow-up flows for editing or adding a product. onCreateView reads the arguments and binds
 * every view, then loadProduct starts fetchProduct, whose callback passes a parsed Product or null
 * to showProduct through updateProduct. showProduct fills photos, labels, category, origin,
 * description, ingredients, additives, score, allergens, score criteria and nutrition, and hides
 * sections with no data. The edit and add actions share productId and a camera permission request
 * whose code, 24 or 25, tells onRequestPermissionsResult which flow to resume.
 */
package app.fragment;

import app.dialog.CameraPermissionDialog;
import app.dialog.ReportProductChangeDialog;

import app.res.ColorRes;
import app.res.DimenRes;
import res.Drawables;
import app.res.Id;
import app.res.Layout;
import app.res.MenuIds;
import app.res.StringIds;

import app.ui.BaseFragment;

import app.util.AppUtils;

import app.data.AppPreferences;

import app.flags.FlagUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.github.florent37.arclayout.ArcLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.merhold.extensiblepageindicator.ExtensiblePageIndicator;
import com.squareup.picasso.Picasso;

import cz.renrezo.databaze_potravin.activity.MainActivity;
import cz.renrezo.databaze_potravin.api.NutriAtlasPennyApi;
import cz.renrezo.databaze_potravin.api.ResponseCallback;
import cz.renrezo.databaze_potravin.common.AppEnvironment;
import cz.renrezo.databaze_potravin.model.Additive;
import cz.renrezo.databaze_potravin.model.Allergen;
import cz.renrezo.databaze_potravin.model.AllergenGroup;
import cz.renrezo.databaze_potravin.model.Ingredient;
import cz.renrezo.databaze_potravin.model.Label;
import cz.renrezo.databaze_potravin.model.Photo;
import cz.renrezo.databaze_potravin.model.Portion;
import cz.renrezo.databaze_potravin.model.Product;
import cz.renrezo.databaze_potravin.model.ScoreCriteria;
import cz.renrezo.databaze_potravin.model.SubCategory;
import cz.renrezo.databaze_potravin.view.AdditiveLineItem;
import cz.renrezo.databaze_potravin.view.AutoGridLayout;
import cz.renrezo.databaze_potravin.view.ScoreCriteriaItemView;
import cz.renrezo.databaze_potravin.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import app.gallery.GalleryViewer;

import app.log.Logger;

import org.json.JSONException;

import retrofit2.Retrofit;

import okhttp3.Headers;

/**
 * Implements the product-change listener so that the report-change dialog can call onConfirmed
 * back after startProductEdit registers this fragment as its listener.
 */
public class ProductDetailFragment extends BaseFragment implements ReportProductChangeDialog.ProductChangeListener {

    /**
     * Bundle keys that newInstance writes and onCreateView reads back.
     */
    private static final String ARG_OBJ = "product_obj";
    private static final String ARG_EAN = "product_ean";
    private static final String ARG_EAN_PHOTO = "product_ean_photo";

    private ViewPager photoPager;
    private TextView noProductText;
    private LinearLayout addProductLayout;
    /**
     * Gallery URLs that setupPhotos rebuilds from the photos that have a URL; openPhotoViewer
     * reads them.
     */
    private ArrayList photoUrls;
    private ArcLayout arcLayout;
    private String ean;
    private String eanPhoto;
    private MainActivity mainActivity;
    /**
     * Product to fetch and edit. It starts from the arguments and is replaced by each non-null
     * product that showProduct receives; startProductEdit and onConfirmed read its id.
     */
    private Product product;
    /**
     * Id handed to the camera and add-product flows. It stays null until startProductEdit or
     * onConfirmed sets it, so onAddProductClicked can pass null.
     */
    private Long productId = null;
    private NestedScrollView mainScrollView;
    private RelativeLayout photosLayout;
    private SwipeRefreshLayout swipeRefresh;
    private ExtensiblePageIndicator photoIndicator;
    private TextView productNameText;
    private AppCompatTextView categoryText;
    private RelativeLayout allergiesWarningLayout;
    private TextView scorePercentageText;
    private TextView scoreText;
    private LinearLayout descriptionLayout;
    private TextView descriptionText;
    private RelativeLayout ingredientsTitleLayout;
    private TableLayout ingredientsTable;
    private LinearLayout additivesLayout;
    private LinearLayout allergensLayout;
    private TextView allergensShowInfoText;
    private AutoGridLayout allergenIconsGrid;
    private LinearLayout allergensIconsInfoLayout;
    private RelativeLayout allergensEditLayout;
    private AppCompatTextView allergensEditText;
    private View allergensEditDivider;
    private ImageView allergensEditDismiss;
    private RelativeLayout allergensInfoLayout;
    private ImageView allergensInfoDismiss;
    private RelativeLayout nutritionLayout;
    private AppEnvironment appState;
    private TextView countryOriginText;
    private TextView countryManufactureText;
    private TextView nutEnergyText;
    private TextView nutProteinsText;
    private TextView nutCarbohydratesText;
    private TextView nutSugarsText;
    private TextView nutFatsText;
    private TextView nutSaturatedText;
    private TextView nutUnsaturatedText;
    private TextView nutFiberText;
    private TextView nutSodiumText;
    private TextView nutSaltText;
    private TextView additivesTitleText;
    /**
     * Host context captured in onCreateView and used later for resources, permission checks and
     * network checks.
     */
    private Context context;

    private ImageView countryOriginIcon;
    private ImageView countryManufactureIcon;
    private FrameLayout scoreFrame;
    private ImageView productScoreIcon;
    private AutoGridLayout labelIconsGrid;
    private LinearLayout labelDescriptionLayout;
    private ImageView labelDescriptionArrow;
    private TextView labelDescriptionTitle;
    private TextView labelDescriptionText;
    /**
     * Created in onCreateView on the thread running it; showProduct posts the delayed spinner hide
     * through it.
     */
    private Handler handler;
    private TextView manufacturerText;
    private TextView supplierText;
    private TextView dateText;
    private TextView eanText;
    /**
     * Last value passed to showProduct, null included; onFragmentShown redraws the allergens from
     * it.
     */
    private Product currentProduct;
    /**
     * Resolved once in onCreateView. Allergen titles use the description color normally and the
     * red badge color when the user is allergic.
     */
    private int colorTextDescription;
    private int colorBadgeRed;
    private LinearLayout scoreCriteriaLayout;
    private TextView scoreCriteriaShowAllText;
    private TableLayout scoreCriteriaTable;
    private View descriptionDivider;
    private View ingredientsDivider;
    private View additivesDivider;
    private View allergensDivider;
    private View scoreCriteriaDivider;

    /**
     * Cleared when the device is offline at creation or when the add-product prompt appears;
     * getOptionsMenuRes then returns no menu resource.
     */
    private boolean menuVisible = true;

    private void onAdditiveClicked(Additive additive, View v) {
        navigateTo(AdditiveDetailFragment.newInstance(additive));
    }

    /**
     * Request code 25 tells this camera request apart from the edit flow's 24 in
     * onRequestPermissionsResult.
     */
    private void onAddProductClicked(View v) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 25);
        } else {
            mainActivity.openNewProductDialog(ean, eanPhoto, productId);
        }
    }

    /**
     * Orders allergen group keys numerically for the TreeMap in showAllergens. A null or empty key
     * sorts before any non-empty key, and two empty keys compare equal. Example: "10" against "9"
     * gives 1, where plain string order would put "10" first. If either key does not parse as an
     * integer, the result is 0, which the TreeMap treats as the same key, so those allergens join
     * the group of the key they were compared against.
     */
    private static int compareNumericStrings(String s1, String s2) {
        if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
            return 0;
        } else if (TextUtils.isEmpty(s1)) {
            return -1;
        } else if (TextUtils.isEmpty(s2)) {
            return 1;
        } else {
            try {
                Integer n1 = Integer.valueOf(s1);
                Integer n2 = Integer.valueOf(s2);
                return n1.compareTo(n2);
            } catch (NumberFormatException nfe) {
                return 0;
            }
        }
    }

    private void onEditAllergensClicked(View view) {
        navigateTo(new AllergensFragment());
    }

    /**
     * A tap on the icon grid or the name list is forwarded as a click to the show-info text, so
     * all three switch views through toggleAllergensVisibility.
     */
    private void onAllergenGridClicked(View view) {
        allergensShowInfoText.performClick();
    }

    private void onAllergenInfoClicked(View v) {
        allergensShowInfoText.performClick();
    }

    /**
     * Records the dismissal before collapsing, so every later showAllergens call keeps the info
     * hint hidden.
     */
    private void onAllergensInfoDismissed(View v) {
        getAppPreferences().setInfoAllergensShown();
        AppUtils.collapseView(allergensInfoLayout);
    }

    /**
     * Posting puts the scroll on the scroll view's message queue, so it runs after the current
     * click has been handled.
     */
    private void onAllergensScrollClicked(View view) {
        mainScrollView.post(this::scrollToAllergens);
    }

    private void onCategoryClicked(Product product, long subCategoryId, View view) {
        navigateTo(CategoryFragment.newInstanceWithSelection(product.getCategory(), subCategoryId));
    }

    /**
     * Records the dismissal before collapsing, so later showAllergens calls keep the edit hint
     * hidden.
     */
    private void onEditAllergensDismissed(View view) {
        getAppPreferences().setEditAllergens();
        AppUtils.collapseView(allergensEditLayout);
    }

    private void onProductEditClicked(View view) {
        startProductEdit();
    }

    private void onScoreCriteriaClicked(View v) {
        mainScrollView.post(this::scrollToScoreCriteria);
    }

    private void scrollToAllergens() {
        scrollToView(mainScrollView, allergensDivider);
    }

    private void scrollToScoreCriteria() {
        scrollToView(mainScrollView, scoreCriteriaDivider);
    }

    /**
     * Scrolls until the target's top edge reaches the top of the scroll view. The target must sit
     * inside scrollView, because the offset walk stops only on reaching it.
     */
    private void scrollToView(NestedScrollView scrollView, View targetView) {
        Point pos = new Point();
        accumulateOffset(scrollView, targetView.getParent(), targetView, pos);
        scrollView.smoothScrollTo(0, pos.y);
    }

    /**
     * Adds the child's top to pos.y, then climbs one level and repeats until the parent is the
     * scroll container, which gives the target's offset within the scrolled content. Example: a
     * divider with top 120 inside a section with top 300, where that section is a direct child of
     * the container, yields 420.
     */
    private void accumulateOffset(ViewGroup scrollContainer, ViewParent vParent, View child, Point pos) {
        ViewGroup parent = (ViewGroup) vParent;
        pos.y += child.getTop();
        if (parent.equals(scrollContainer)) {
            return;
        }
        accumulateOffset(scrollContainer, parent.getParent(), parent, pos);
    }

    /**
     * Packs the product (possibly null), the scanned EAN and the EAN photo into the arguments, so
     * they survive re-creation; onCreateView unpacks them.
     */
    public static ProductDetailFragment newInstance(Product product, String ean, String eanPhoto) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_OBJ, product);
        args.putString(ARG_EAN, ean);
        args.putString(ARG_EAN_PHOTO, eanPhoto);
        ProductDetailFragment fragment = new ProductDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Swaps between the icon grid and the list with names. The text names the action the next tap
     * will take, so it reads "hide" while the list is showing.
     */
    private void toggleAllergensVisibility(View v) {
        if (allergenIconsGrid.getVisibility() == View.VISIBLE) {
            allergensShowInfoText.setText(getString(StringIds.product_detail_hide_allergens_info_title));
            allergenIconsGrid.setVisibility(View.GONE);
            allergensIconsInfoLayout.setVisibility(View.VISIBLE);
        } else {
            allergensShowInfoText.setText(getString(StringIds.product_detail_show_allergens_info_title));
            allergenIconsGrid.setVisibility(View.VISIBLE);
            allergensIconsInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flips each criterion that has no note, then sets the label from the first one's new state.
     * hiddenCriteria is non-empty whenever this text is visible, because showProduct hides the
     * text when the list is empty.
     */
    private void toggleScoreCriteria(List<ScoreCriteriaItemView> hiddenCriteria, View v) {
        for (ScoreCriteriaItemView criteriaView : hiddenCriteria) {
            criteriaView.toggleVisibility();
        }
        if (hiddenCriteria.get(0).getVisibility() == View.VISIBLE) {
            scoreCriteriaShowAllText.setText(getString(StringIds.product_detail_hide_all_rating_title));
        } else {
            scoreCriteriaShowAllText.setText(getString(StringIds.product_detail_show_all_rating_title));
        }
    }

    /**
     * Shows the flag for a country code, lowercasing the code before the lookup. An empty code, a
     * null drawable or a missing resource each hide the icon.
     */
    private void loadCountryFlag(ImageView iconView, String code) {
        if (TextUtils.isEmpty(code)) {
            iconView.setVisibility(View.GONE);
        } else {
            try {
                Drawable countryIcon = FlagUtils.INSTANCE.getFlagDrawable(context, code.toLowerCase());
                if (countryIcon != null) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageDrawable(countryIcon);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            } catch (Resources.NotFoundException e) {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the value into the hint's placeholder, or the empty-value string when the value is null
     * or empty. It then parses the result as HTML, so the hint resource may carry markup.
     */
    private Spanned formatHint(int hintRes, String text) {
        return fromHtml(getString(hintRes, TextUtils.isEmpty(text) ? getString(StringIds.product_detail_value_empty) : text));
    }

    /**
     * API 24 and later take the mode argument; older versions have only the one-argument form.
     */
    private Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * A null product shows the "no product" state. With an EAN and a connection, that state
     * becomes the add-product prompt, and the menu is removed. A non-null product fills every
     * section and hides those without data. The early return for a fragment that is not added
     * also skips hiding the refresh spinner.
     */
    private void showProduct(Product product) {
        if (!isAdded()) {
            return;
        }
        // currentProduct also records null, while product keeps the last non-null product for
        // editing and the gallery.
        currentProduct = product;
        if (product == null) {
            noProductText.setVisibility(View.VISIBLE);
            noProductText.setText(getString(StringIds.product_detail_empty));
            mainScrollView.setVisibility(View.GONE);
            // When the device is offline or there is no EAN, only the "no product" text stays,
            // because the add flow needs both.
            if (ean != null && AppUtils.isNetworkConnected(context)) {
                addProductLayout.setVisibility(View.VISIBLE);
                noProductText.setVisibility(View.GONE);
                menuVisible = false;
                refreshOptionsMenu();
            }
        } else {
            labelIconsGrid.removeAllViews();
            this.product = product;
            // The photo area takes half the available content height and the arc half of that; for
            // example, 1600 px gives 800 px and 400 px.
            if (setupPhotos(photoPager, product.getPhotos())) {
                ViewGroup.LayoutParams layoutParams = photosLayout.getLayoutParams();
                layoutParams.height = AppUtils.getAvailableContentHeight(context) / 2;
                photosLayout.setLayoutParams(layoutParams);
                photoIndicator.initViewPager(photoPager);
                photoPager.setVisibility(View.VISIBLE);
                photoIndicator.setVisibility(View.VISIBLE);
                arcLayout.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams arcLayoutParams = arcLayout.getLayoutParams();
                arcLayoutParams.height = layoutParams.height / 2;
                arcLayout.setLayoutParams(arcLayoutParams);
            } else {
                photoPager.setVisibility(View.GONE);
                photoIndicator.setVisibility(View.GONE);
                arcLayout.setVisibility(View.GONE);
            }
            // Each non-null label becomes a tappable icon loaded by Picasso. The grid is hidden
            // afterwards if no icon was added.
            ArrayList<Label> labels = product.getLabels();
            LayoutInflater inflater = LayoutInflater.from(labelIconsGrid.getContext());
            labelIconsGrid.removeAllViews();
            if (labels != null && !labels.isEmpty()) {
                // Half the arrow width, added to the tapped icon's left screen x to place the
                // description arrow; for example, an icon at 240 px and a 24 px arrow give a start
                // margin of 252 px.
                int labelIconOffset = getResources().getDimensionPixelOffset(DimenRes.label_arrow_width) / 2;
                for (Label label : labels) {
                    if (label != null) {
                        AppCompatImageView labelIconView = (AppCompatImageView) inflater.inflate(Layout.item_label_icon, labelIconsGrid, false);
                        labelIconsGrid.addView(labelIconView);
                        Picasso.get().load(label.getUrl()).into(labelIconView);
                        labelIconView.setOnClickListener(v -> {
                            showLabelDescription(labelIconOffset, label, v);
                        });
                    }
                }
            }
            if (labelIconsGrid.getChildCount() < 1) {
                labelIconsGrid.setVisibility(View.GONE);
            }
            productNameText.setText(String.format("%s %s", product.getName(), product.getWeight()));
            if (product.getCategory() != null) {
                Drawable rightArrow = AppCompatResources.getDrawable(context, Drawables.ic_arrow_right);
                // Picks the first active subcategory. If none is active, the id stays -1 and the
                // name stays null, so only the category name is shown.
                long currentSubCategoryId = -1L;
                String currentSubCategoryName = null;
                String categoryName = product.getCategory().getName();
                List<SubCategory> subCategories = product.getCategory().getSubcategories();
                if (subCategories != null && !subCategories.isEmpty()) {
                    for (SubCategory subCategory : subCategories) {
                        if (subCategory.isActive()) {
                            currentSubCategoryId = subCategory.getCategoryId();
                            currentSubCategoryName = subCategory.getCategoryName();
                            break;
                        }
                    }
                }
                AppUtils.tintDrawableWithColorRes(context, rightArrow, ColorRes.colorTextDescription);
                categoryText.setVisibility(View.VISIBLE);
                categoryText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightArrow, null);
                // With both names the text reads "Category - Sub"; with one name, that name is
                // shown alone; with neither, the text is hidden. For example, "Dairy" and "Cheese"
                // show "Dairy - Cheese".
                if (TextUtils.isEmpty(categoryName) || TextUtils.isEmpty(currentSubCategoryName)) {
                    if (!TextUtils.isEmpty(categoryName)) {
                        categoryText.setText(categoryName);
                    } else if (!TextUtils.isEmpty(currentSubCategoryName)) {
                        categoryText.setText(currentSubCategoryName);
                    } else {
                        categoryText.setVisibility(View.GONE);
                    }
                } else {
                    categoryText.setText(String.format("%s - %s", categoryName, currentSubCategoryName));
                }
                // Copied into an effectively final local so the click lambda can capture it.
                long finalCurrentSubCategoryId = currentSubCategoryId;
                categoryText.setOnClickListener(v -> {
                    onCategoryClicked(product, finalCurrentSubCategoryId, v);
                });
            } else {
                categoryText.setVisibility(View.GONE);
            }
            // A missing country shows the empty-value string and hides the flag; otherwise the
            // flag is looked up by the country code.
            if (TextUtils.isEmpty(product.getCountryOrigin())) {
                countryOriginText.setText(getString(StringIds.product_detail_value_empty));
                countryOriginIcon.setVisibility(View.GONE);
            } else {
                countryOriginText.setText(product.getCountryOrigin());
                loadCountryFlag(countryOriginIcon, product.getCountryOriginCode());
            }
            if (TextUtils.isEmpty(product.getCountryManufacture())) {
                countryManufactureText.setText(getString(StringIds.product_detail_value_empty));
                countryManufactureIcon.setVisibility(View.GONE);
            } else {
                countryManufactureText.setText(product.getCountryManufacture());
                loadCountryFlag(countryManufactureIcon, product.getCountryManufactureCode());
            }
            if (TextUtils.isEmpty(product.getDescription())) {
                descriptionDivider.setVisibility(View.GONE);
                descriptionLayout.setVisibility(View.GONE);
            } else {
                descriptionDivider.setVisibility(View.VISIBLE);
                descriptionLayout.setVisibility(View.VISIBLE);
                descriptionText.setText(product.getDescription());
            }
            // One table row per ingredient. Sub-ingredients use the subtitle strings, and a
            // non-empty description fills the second placeholder of the _percentage variants.
            ArrayList<Ingredient> ingredientsList = product.getIngredients();
            if (ingredientsList != null && !ingredientsList.isEmpty()) {
                Spanned ingredientName;
                int padding = context.getResources().getDimensionPixelOffset(DimenRes.padding_smaller);
                int ingredientsCount = ingredientsList.size();
                TableRow ingredientRow;
                for (int i = 0; i < ingredientsCount; i++) {
                    Ingredient ingredient = ingredientsList.get(i);
                    ingredientRow = (TableRow) getLayoutInflater().inflate(Layout.row_ingredient, null);
                    if (ingredient.isSub()) {
                        if (!TextUtils.isEmpty(ingredient.getDescription())) {
                            ingredientName = fromHtml(getString(StringIds.product_detail_ingredient_subtitle_name_percentage, ingredient.getName(), ingredient.getDescription()));
                        } else {
                            ingredientName = fromHtml(getString(StringIds.product_detail_ingredient_subtitle_name, ingredient.getName()));
                        }
                    } else {
                        if (!TextUtils.isEmpty(ingredient.getDescription())) {
                            ingredientName = fromHtml(getString(StringIds.product_detail_ingredient_name_percentage, ingredient.getName(), ingredient.getDescription()));
                        } else {
                            ingredientName = fromHtml(getString(StringIds.product_detail_ingredient_name, ingredient.getName()));
                        }
                    }
                    // The first row gets no top padding and the last no bottom padding, so a
                    // single row has none. For example, three rows get (0, p), (p, p) and (p, 0).
                    int topPadding = (i == 0) ? 0 : padding;
                    int bottomPadding = (i == ingredientsCount - 1) ? 0 : padding;
                    ingredientRow.setPadding(0, topPadding, 0, bottomPadding);
                    TextView ingredientNameTextView = ingredientRow.findViewById(Id.tv_ingredient_name);
                    ingredientNameTextView.setText(ingredientName);
                    ingredientsTable.addView(ingredientRow);
                }
            } else {
                ingredientsTitleLayout.setVisibility(View.GONE);
                ingredientsTable.setVisibility(View.GONE);
                ingredientsDivider.setVisibility(View.GONE);
            }
            // Each additive becomes a row that opens its detail when clicked. When no rows are
            // added, the title, list and divider are hidden.
            LayoutInflater additivesInflater = LayoutInflater.from(additivesLayout.getContext());
            for (int i = 0; i < product.getAdditives().size(); i++) {
                Additive additive = product.getAdditives().get(i);
                AdditiveLineItem additiveLineItem = (AdditiveLineItem) additivesInflater.inflate(Layout.additive_line_item, additivesLayout, false);
                additiveLineItem.setParam(additive);
                additiveLineItem.setOnClickListener(v -> onAdditiveClicked(additive, v));
                additivesLayout.addView(additiveLineItem);
            }
            if (additivesLayout.getChildCount() < 1) {
                additivesLayout.setVisibility(View.GONE);
                additivesTitleText.setVisibility(View.GONE);
                additivesDivider.setVisibility(View.GONE);
            }
            // Integer.MIN_VALUE marks a missing score and hides both the score text and the icon.
            int percentageScore = product.getScorePercentage();
            int score = product.getScore();
            if (score == Integer.MIN_VALUE) {
                scoreText.setVisibility(View.GONE);
                productScoreIcon.setVisibility(View.GONE);
            } else {
                // mutate() gives this drawable its own state, so tinting it with this score's
                // badge color leaves other uses of the same icon untouched.
                Drawable ratingPercentageDrawable = ContextCompat.getDrawable(context, Drawables.ic_rating_percentage).mutate();
                DrawableCompat.setTint(DrawableCompat.wrap(ratingPercentageDrawable),
                        ContextCompat.getColor(context, AppUtils.getBadgeColorForScore(score)));
                scorePercentageText.setText(AppUtils.formatPercentText(context, percentageScore, true));
                scoreText.setText(AppUtils.formatValueText(context, score, true));
                productScoreIcon.setImageDrawable(ratingPercentageDrawable);
            }
            // The warning banner scrolls to the allergen section, and the show-info text switches
            // between icons and names.
            allergiesWarningLayout.setOnClickListener(this::onAllergensScrollClicked);
            allergensShowInfoText.setOnClickListener(this::toggleAllergensVisibility);
            showAllergens(product);
            // Criteria without a note start hidden behind the show-all toggle. If none are hidden,
            // the toggle is hidden; if all are hidden, the whole section and its divider are
            // hidden; otherwise the section shows with the toggle. Tapping the score frame scrolls
            // here only while the section is visible.
            ArrayList<ScoreCriteria> scoreCriterias = product.getScoreCriterias();
            if (scoreCriterias != null && !scoreCriterias.isEmpty()) {
                List<ScoreCriteriaItemView> hiddenCriteria = new ArrayList<>();
                LayoutInflater criteriaInflater = LayoutInflater.from(scoreCriteriaTable.getContext());
                for (int i = 0; i < scoreCriterias.size(); i++) {
                    ScoreCriteria scoreCriteria = scoreCriterias.get(i);
                    ScoreCriteriaItemView criteriaItemView = (ScoreCriteriaItemView) criteriaInflater.inflate(Layout.row_score_criteria, scoreCriteriaTable, false);
                    criteriaItemView.setParam(scoreCriteria);
                    if (TextUtils.isEmpty(scoreCriteria.getNote())) {
                        hiddenCriteria.add(criteriaItemView);
                        criteriaItemView.setVisibility(View.GONE);
                    }
                    scoreCriteriaTable.addView(criteriaItemView);
                }
                if (hiddenCriteria.isEmpty()) {
                    scoreCriteriaShowAllText.setVisibility(View.GONE);
                    scoreCriteriaLayout.setVisibility(View.VISIBLE);
                } else if (hiddenCriteria.size() == scoreCriterias.size()) {
                    scoreCriteriaLayout.setVisibility(View.GONE);
                    scoreCriteriaDivider.setVisibility(View.GONE);
                } else {
                    scoreCriteriaLayout.setVisibility(View.VISIBLE);
                }
                scoreCriteriaShowAllText.setOnClickListener(v -> toggleScoreCriteria(hiddenCriteria, v));
                if (scoreCriteriaLayout.getVisibility() == View.VISIBLE) {
                    scoreFrame.setOnClickListener(this::onScoreCriteriaClicked);
                }
            } else {
                scoreCriteriaLayout.setVisibility(View.GONE);
                scoreCriteriaDivider.setVisibility(View.GONE);
            }
            // Values are per 100 g, and Float.MIN_VALUE in a field shows the empty-value string.
            // Floats print in Java's default form, so 12.5 becomes "12.5 g", and energy adds its
            // kJ conversion from AppUtils.kcalToKj.
            if (product.getNutritionValues() == null || product.getNutritionValues().getPer100g() == null) {
                nutritionLayout.setVisibility(View.GONE);
            } else {
                Portion portion = product.getNutritionValues().getPer100g();
                nutEnergyText.setText(portion.getEnergy() == Float.MIN_VALUE ? getString(StringIds.product_detail_value_empty) :
                        portion.getEnergy() + " kcal / " + AppUtils.kcalToKj(portion.getEnergy()) + " kJ");
                nutProteinsText.setText(portion.getProteins() == Float.MIN_VALUE ? getString(StringIds.product_detail_value_empty) :
                        portion.getProteins() + " g");
                nutCarbohydratesText.setText(portion.getCarbohydrates() == Float.MIN_VALUE ? getString(StringIds.product_detail_value_empty) :
                        portion.getCarbohydrates() + " g");
                nutSugarsText.setText(portion.getCarbohydrateSugars() == Float.MIN_VALUE ? getString(StringIds.product_detail_value_empty) :
                        portion.getCarbohydrateSugars() + " g");
                nutFatsText.setText(portion.getFats() == Float.MIN_VALUE ? getString(StringIds.product_detail_value_empty) :
                        portion.getFats() + " g");
                nutSaturatedText.setText(portion.getSaturatedAcids() == Float.MIN_VALUE ? getString(StringIds.product_detail_value_empty) :
                        portion.getSaturatedAcids() + " g");
                nutUnsaturatedText.setText(portion.getNonsaturatedAcids() == Float.MIN_VALUE ? getString(StringIds.product_detail_value_empty) :
                        portion.getNonsaturatedAcids() + " g");
                nutFiberText.setText(portion.getFiber() == Float.MIN_VALUE ? getString(StringIds.product_detail_value_empty) :
                        portion.getFiber() + " g");
                nutSodiumText.setText(portion.getSodium() == Float.MIN_VALUE ? getString(StringIds.product_detail_value_empty) :
                        portion.getSodium() + " g");
                nutSaltText.setText(portion.getSalt() == Float.MIN_VALUE ? getString(StringIds.product_detail_value_empty) :
                        portion.getSalt() + " g");
            }
            manufacturerText.setText(formatHint(StringIds.product_detail_manufacturer_hint, product.getManufacturer()));
            supplierText.setText(formatHint(StringIds.product_detail_supplier_hint, product.getSupplier()));
            // A null date becomes an empty string, which formatHint turns into the empty-value
            // text.
            dateText.setText(formatHint(StringIds.product_detail_date_hint, product.getDataFromDate() == null ? "" : AppUtils.formatDateCzech(product.getDataFromDate())));
            eanText.setText(formatHint(StringIds.product_detail_ean_hint, product.getEan()));
            mainScrollView.setVisibility(View.VISIBLE);
            noProductText.setVisibility(View.GONE);
        }
        // Runs for both null and non-null products and hides the spinner 400 ms later through
        // handler.
        handler.postDelayed(this::hideRefreshing, 400);
    }

    private void hideRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * The description layout's tag holds the icon whose description is open. If the layout is
     * closed, it opens for this icon. If it is open for this icon, it collapses and the tag is
     * cleared. If it is open for another icon, the texts and tag switch without animating. In
     * every case the arrow moves under the tapped icon.
     */
    private void showLabelDescription(int labelIconOffset, Label label, View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) labelDescriptionArrow.getLayoutParams();
        lp.setMarginStart(location[0] + labelIconOffset);
        labelDescriptionArrow.setLayoutParams(lp);
        if (labelDescriptionLayout.getVisibility() != View.VISIBLE) {
            labelDescriptionLayout.setTag(v);
            labelDescriptionTitle.setText(label.getName());
            labelDescriptionText.setText(label.getDescription());
            AppUtils.expandView(labelDescriptionLayout);
        } else {
            if (labelDescriptionLayout.getTag() != null && labelDescriptionLayout.getTag() == v) {
                labelDescriptionLayout.setTag(null);
                AppUtils.collapseView(labelDescriptionLayout);
                if (labelDescriptionLayout.getAnimation() != null) {
                    // Attached only if collapseView left an animation on the layout;
                    // ClearLabelDescriptionListener then empties the texts once the collapse ends.
                    labelDescriptionLayout.getAnimation().setAnimationListener(new ClearLabelDescriptionListener(this));
                }
            } else {
                labelDescriptionLayout.setTag(v);
                labelDescriptionTitle.setText(label.getName());
                labelDescriptionText.setText(label.getDescription());
            }
        }
        // While a tag is set, every other icon dims to half alpha; with no tag, all icons return
        // to full alpha.
        for (int i = 0, childCount = labelIconsGrid.getChildCount(); i < childCount; i++) {
            View childView = labelIconsGrid.getChildAt(i);
            if (labelDescriptionLayout.getTag() != null && labelDescriptionLayout.getTag() != childView) {
                childView.setAlpha(0.5f);
            } else {
                childView.setAlpha(1.f);
            }
        }
    }

    /**
     * Returns true whenever the list is non-empty and installs a new adapter built on the child
     * fragment manager. Photos of type 1 are skipped. A photo with no URL still gets a page but no
     * gallery entry, so photoUrls can be shorter than the pager.
     */
    private boolean setupPhotos(ViewPager viewPager, ArrayList photos) {
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(getChildFragmentManager());
        if (photos != null && photos.size() > 0) {
            photoUrls = new ArrayList();
            for (Object photoObject : photos) {
                Photo photo = (Photo) photoObject;
                if (photo != null && photo.getType() != 1) {
                    if (photo.getUrl() != null && !photo.getUrl().isEmpty()) {
                        photoUrls.add(photo.getUrl());
                    }
                    adapter.addFragment(ProductPhotoFragment.newInstance(photo));
                }
            }
            viewPager.setAdapter(adapter);
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the allergen section from the product and the user's saved allergies. Both
     * containers are cleared first, so repeated calls from onFragmentShown do not stack views. A
     * single allergen is shown as one named row with no toggle. Several allergens are grouped by
     * group key in numeric key order, and each group gives one icon in the grid and one named row
     * in the list.
     */
    private void showAllergens(Product product) {
        Set<String> allergies = getAppPreferences().getAllergies();
        ArrayList<Allergen> allergens = product.getAllergens();
        allergenIconsGrid.removeAllViews();
        allergensIconsInfoLayout.removeAllViews();
        if (allergens == null || allergens.isEmpty()) {
            allergensLayout.setVisibility(View.GONE);
            allergensDivider.setVisibility(View.GONE);
        } else {
            // Set when any shown allergen or group matches the user's allergies; it decides
            // whether the top warning banner shows.
            boolean allergyWarning = false;
            LinearLayout allergenView;
            final LayoutInflater inflater = LayoutInflater.from(allergensIconsInfoLayout.getContext());
            if (allergens.size() == 1) {
                allergensShowInfoText.setVisibility(View.GONE);
                Allergen allergen = allergens.get(0);
                boolean groupAllergyWarning = allergen.isInSet(allergies);
                allergensIconsInfoLayout.setVisibility(View.VISIBLE);
                allergenIconsGrid.setVisibility(View.GONE);
                allergenView = createAllergenItemView(inflater, allergen.getIconRes(), groupAllergyWarning, allergen.getName());
                allergensIconsInfoLayout.addView(allergenView);
                allergyWarning = groupAllergyWarning;
            } else {
                allergensShowInfoText.setVisibility(View.VISIBLE);
                allergenIconsGrid.setOnClickListener(this::onAllergenGridClicked);
                allergensIconsInfoLayout.setOnClickListener(this::onAllergenInfoClicked);
                final LayoutInflater iconsInflater = LayoutInflater.from(allergenIconsGrid.getContext());
                // Allergen groups sorted by their numeric key
                TreeMap<String, AllergenGroup> allergenGroups = new TreeMap<>(ProductDetailFragment::compareNumericStrings);
                for (Allergen allergen : allergens) {
                    // Example: groups "7", "1", "7" give keys 1 and 7 in that order, and the
                    // second "7" allergen adds its name and match to the existing group. A key
                    // mapped to null gets a fresh group.
                    if (allergenGroups.containsKey(allergen.getGroup())) {
                        AllergenGroup allergenGroup = allergenGroups.get(allergen.getGroup());
                        if (allergenGroup != null) {
                            allergenGroup.addName(allergen.getName());
                            allergenGroup.includeTrace(allergen.isInSet(allergies));
                        } else {
                            allergenGroup = new AllergenGroup(allergen.getName(), allergen.isInSet(allergies));
                        }
                        allergenGroups.put(allergen.getGroup(), allergenGroup);
                    } else {
                        AllergenGroup allergenGroup = new AllergenGroup(allergen.getName(), allergen.isInSet(allergies));
                        allergenGroups.put(allergen.getGroup(), allergenGroup);
                    }
                }
                for (String key : allergenGroups.keySet()) {
                    AllergenGroup allergenGroup = allergenGroups.get(key);
                    if (allergenGroup != null) {
                        // A group warns when isTraceIncluded reports a match collected from its
                        // members; the group key picks the icon.
                        boolean groupAllergyWarning = allergenGroup.isTraceIncluded();
                        int iconRes = Allergen.iconForGroup(key);
                        if (groupAllergyWarning) {
                            allergyWarning = true;
                        }
                        allergenView = createAllergenIconView(iconsInflater, iconRes, groupAllergyWarning);
                        allergenIconsGrid.addView(allergenView);
                        allergenView = createAllergenItemView(inflater, iconRes, groupAllergyWarning, allergenGroup.getNames());
                        allergensIconsInfoLayout.addView(allergenView);
                    }

                }
            }
            // Each hint stays visible until the user dismisses it. Dismissal is recorded through
            // the app preferences, so it holds across products.
            if (!getAppPreferences().isEditAllergens()) {
                allergensEditLayout.setVisibility(View.VISIBLE);
                Drawable rightArrow = AppCompatResources.getDrawable(context, Drawables.ic_arrow_right);
                AppUtils.tintDrawableWithColorRes(context, rightArrow, ColorRes.colorAppGreen);
                allergensEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightArrow, null);
                allergensEditDivider.setOnClickListener(this::onEditAllergensClicked);
                allergensEditDismiss.setOnClickListener(this::onEditAllergensDismissed);
            } else {
                allergensEditLayout.setVisibility(View.GONE);
            }
            if (!getAppPreferences().isInfoAllergensShown()) {
                allergensInfoLayout.setVisibility(View.VISIBLE);
                allergensInfoDismiss.setOnClickListener(this::onAllergensInfoDismissed);
            } else {
                allergensInfoLayout.setVisibility(View.GONE);
            }
            allergiesWarningLayout.setVisibility(allergyWarning ? View.VISIBLE : View.GONE);
        }
    }

    static TextView getLabelDescriptionText(ProductDetailFragment fragment) {
        return fragment.labelDescriptionText;
    }

    static TextView getLabelDescriptionTitle(ProductDetailFragment fragment) {
        return fragment.labelDescriptionTitle;
    }

    /**
     * Builds an icon-and-title row for the list; a warned allergen shows the warning mark and a
     * red title. INVISIBLE, not GONE, keeps the mark's space, so rows stay aligned.
     */
    private LinearLayout createAllergenItemView(LayoutInflater layoutInflater, int allergenGroupIcon, boolean allergyWarning, String allergenGroupName) {
        LinearLayout allergenView = (LinearLayout) layoutInflater.inflate(Layout.layout_allergen_icon, allergensIconsInfoLayout, false);
        AppCompatImageView allergensIcon = allergenView.findViewById(Id.iv_icon);
        View allergensWarning = allergenView.findViewById(Id.iv_allergy_warning);
        TextView allergenTitle = allergenView.findViewById(Id.tv_title);
        allergensIcon.setImageDrawable(ContextCompat.getDrawable(context, allergenGroupIcon));
        allergensWarning.setVisibility(allergyWarning ? View.VISIBLE : View.INVISIBLE);
        allergenTitle.setText(allergenGroupName);
        allergenTitle.setTextColor(allergyWarning ? colorBadgeRed : colorTextDescription);
        allergenTitle.setVisibility(View.VISIBLE);
        return allergenView;
    }

    /**
     * Icon-only variant for the grid, with the same warning rule and no title.
     */
    private LinearLayout createAllergenIconView(LayoutInflater layoutInflater, int allergenGroupIcon, boolean allergyWarning) {
        LinearLayout allergenView = (LinearLayout) layoutInflater.inflate(Layout.layout_allergen_icon, allergenIconsGrid, false);
        AppCompatImageView allergensIcon = allergenView.findViewById(Id.iv_icon);
        View allergensWarning = allergenView.findViewById(Id.iv_allergy_warning);
        allergensIcon.setImageDrawable(ContextCompat.getDrawable(context, allergenGroupIcon));
        allergensWarning.setVisibility(allergyWarning ? View.VISIBLE : View.INVISIBLE);
        return allergenView;
    }

    /**
     * When online, shows the spinner and loading text, then fetches by product id if a product was
     * given and by EAN otherwise. When offline, shows a toast and goes straight to the "no
     * product" state.
     */
    private void loadProduct(Product product, String ean) {
        if (AppUtils.isNetworkConnected(context)) {
            swipeRefresh.setRefreshing(true);
            noProductText.setText(getString(StringIds.product_detail_loading));
            if (product != null) {
                fetchProduct(product, null);
            } else {
                fetchProduct(null, ean);
            }
        } else {
            AppUtils.showNoInternetToast(context);
            showProduct(null);
        }
    }

    /**
     * The Retrofit instance carries the EAN and the product-log JSON. The request asks for the
     * product by id when one is given, otherwise for the products matching the EAN. Every outcome
     * ends in updateProduct, which gets null on an error, a null body or a parse failure.
     */
    private void fetchProduct(final Product product, final String ean) {
        final Context appContext = getContext();
        final String productLogsJson = AppUtils.getProductLogsJson(appContext);
        Retrofit retrofit;
        retrofit = NutriAtlasPennyApi.getRetrofit(appContext, null, null, ean, null, null, null, null, null, productLogsJson);
        (product != null
                ? retrofit.create(NutriAtlasPennyApi.GetProduct.class).getProductDetail(product.getId())
                : retrofit.create(NutriAtlasPennyApi.GetProductsByEan.class).getProductsByEan())
                .enqueue(new ResponseCallback() {

            @Override
            public void onError(int err) {
                showErrorToast(err);
                updateProduct(ProductDetailFragment.this, null);
            }

            @Override
            public void onSuccess(Headers headers, Object responseObject) {
                handleProductResponse(headers, (JsonObject) responseObject);
            }

            // Takes only the first entry of the "product" array; a missing or empty array gives
            // null without an error toast. Debug logs are cleared after any response that reaches
            // this method, whether parsing succeeded or not.
            public void handleProductResponse(Headers headers, JsonObject body) {
                Product responseProduct = null;
                if (body != null) {
                    JsonArray responseProducts = body.getAsJsonArray("product");
                    if (responseProducts != null && responseProducts.size() > 0) {
                        try {
                            responseProduct = new Product(responseProducts.get(0).getAsJsonObject());
                        } catch (JSONException ex) {
                            Logger.logException(ex);
                            showErrorToast(StringIds.err_client_error);
                        }
                    }
                } else {
                    showErrorToast(StringIds.err_client_error);
                }
                updateProduct(ProductDetailFragment.this, responseProduct);
                AppPreferences.getInstance(appContext).clearDebugLogs();
            }
        });
    }

    /**
     * Static entry point the anonymous callback uses to reach showProduct.
     */
    static void updateProduct(ProductDetailFragment productDetailFragment, Product responseProduct) {
        productDetailFragment.showProduct(responseProduct);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layout.fragment_product_detail, container, false);
        if (getArguments() != null) {
            product = getArguments().getParcelable(ARG_OBJ);
            ean = getArguments().getString(ARG_EAN);
            eanPhoto = getArguments().getString(ARG_EAN_PHOTO);
        }
        // context and mainActivity both come from the host, which must be a MainActivity for the
        // cast to hold.
        context = getContext();
        appState = AppEnvironment.getInstance();
        mainActivity = (MainActivity) getContext();
        handler = new Handler();
        colorTextDescription = ContextCompat.getColor(context, ColorRes.colorTextDescription);
        colorBadgeRed = ContextCompat.getColor(context, ColorRes.colorBadgeRed);

        mainScrollView = view.findViewById(Id.scroll_main_content);
        arcLayout = view.findViewById(Id.arc_layout);
        photoPager = view.findViewById(Id.viewpager);
        noProductText = view.findViewById(Id.tv_no_product_data);
        Button addProductButton = view.findViewById(Id.btn_add_product);
        addProductLayout = view.findViewById(Id.ll_add_product);
        photosLayout = view.findViewById(Id.rl_photos);
        swipeRefresh = view.findViewById(Id.swipe_refresh_layout);
        photoIndicator = view.findViewById(Id.flexibleIndicator);
        productNameText = view.findViewById(Id.tv_product_name);
        categoryText = view.findViewById(Id.tv_product_category);
        allergiesWarningLayout = view.findViewById(Id.rl_allergies_warning);
        scorePercentageText = view.findViewById(Id.tv_complex_score_percentage);
        scoreText = view.findViewById(Id.tv_complex_score);
        descriptionLayout = view.findViewById(Id.ll_description);
        descriptionText = view.findViewById(Id.tv_description);
        ingredientsTitleLayout = view.findViewById(Id.rl_ingredients_title);
        ingredientsTable = view.findViewById(Id.tl_ingredients);
        additivesLayout = view.findViewById(Id.ll_additives);
        allergensLayout = view.findViewById(Id.ll_allergens);
        allergensShowInfoText = view.findViewById(Id.tv_allergens_show_info);
        allergenIconsGrid = view.findViewById(Id.gl_allergens_icons);
        allergensIconsInfoLayout = view.findViewById(Id.ll_allergens_icons_info);
        allergensEditLayout = view.findViewById(Id.rl_allergens_edit);
        allergensEditText = view.findViewById(Id.tv_allergens_edit);
        allergensEditDivider = view.findViewById(Id.v_allergens_edit);
        allergensEditDismiss = view.findViewById(Id.iv_allergens_edit_dismiss);
        allergensInfoLayout = view.findViewById(Id.rl_allergens_info);
        allergensInfoDismiss = view.findViewById(Id.iv_allergens_info_dismiss);
        nutritionLayout = view.findViewById(Id.rl_nutritions);
        countryOriginText = view.findViewById(Id.tv_country_origin);
        countryManufactureText = view.findViewById(Id.tv_country_manufacture);
        nutEnergyText = view.findViewById(Id.tv_nut_energy);
        nutProteinsText = view.findViewById(Id.tv_nut_proteins);
        nutCarbohydratesText = view.findViewById(Id.tv_nut_carbohydrates);
        nutSugarsText = view.findViewById(Id.tv_nut_carbohydrate_sugars);
        nutFatsText = view.findViewById(Id.tv_nut_fats);
        nutSaturatedText = view.findViewById(Id.tv_nut_saturated_acids);
        nutUnsaturatedText = view.findViewById(Id.tv_nut_non_saturated_acids);
        nutFiberText = view.findViewById(Id.tv_nut_fiber);
        nutSodiumText = view.findViewById(Id.tv_nut_sodium);
        nutSaltText = view.findViewById(Id.tv_nut_salt);
        additivesTitleText = view.findViewById(Id.tv_additives_title);
        additivesTitleText = view.findViewById(Id.tv_additives_title);
        countryOriginIcon = view.findViewById(Id.iv_country_origin);
        countryManufactureIcon = view.findViewById(Id.iv_country_manufacture);
        scoreFrame = view.findViewById(Id.frame_score);
        productScoreIcon = view.findViewById(Id.iv_product_complex_score);
        labelIconsGrid = view.findViewById(Id.gl_label_icons);
        labelDescriptionLayout = view.findViewById(Id.ll_label_description);
        labelDescriptionArrow = view.findViewById(Id.iv_label_description_arrow);
        labelDescriptionTitle = view.findViewById(Id.tv_label_description_title);
        labelDescriptionText = view.findViewById(Id.tv_label_description_description);
        scoreCriteriaLayout = view.findViewById(Id.ll_score_criteria);
        scoreCriteriaShowAllText = view.findViewById(Id.tv_score_criteria_show_all);
        scoreCriteriaTable = view.findViewById(Id.tl_score_criteria);
        dateText = view.findViewById(Id.tv_date);
        manufacturerText = view.findViewById(Id.tv_manufacturer);
        supplierText = view.findViewById(Id.tv_supplier);
        eanText = view.findViewById(Id.tv_ean);
        descriptionDivider = view.findViewById(Id.v_line_above_description);
        ingredientsDivider = view.findViewById(Id.v_line_above_ingredients);
        additivesDivider = view.findViewById(Id.v_line_above_additives);
        allergensDivider = view.findViewById(Id.v_line_above_allergens);
        scoreCriteriaDivider = view.findViewById(Id.v_line_above_score_criteria);
        LinearLayout productEditLayout = view.findViewById(Id.ll_product_edit);
        productEditLayout.setOnClickListener(this::onProductEditClicked);
        addProductButton.setOnClickListener(this::onAddProductClicked);
        // Pull-to-refresh is disabled; only loadProduct and hideRefreshing drive the spinner.
        swipeRefresh.setEnabled(false);
        // Keeps up to 4 photo pages alive on each side of the current page.
        photoPager.setOffscreenPageLimit(4);
        // Offline at creation, the menu is withdrawn before any product loads.
        if (!AppUtils.isNetworkConnected(context)) {
            menuVisible = false;
            refreshOptionsMenu();
        }
        // Offline mode is set when an EAN was passed and cleared otherwise.
        appState.setOfflineMode(!TextUtils.isEmpty(ean));
        // Loading starts only after every view is bound, because showProduct may run at once when
        // the device is offline.
        loadProduct(product, ean);
        return view;
    }

    @Override
    protected Integer getTitleRes() {
        return StringIds.food_detail_activity_title;
    }

    @Override
    protected boolean showHomeButton() {
        return true;
    }

    @Override
    protected void onFragmentShown() {
        super.onFragmentShown();
        trackScreen("ProductDetailFragment");
        if (currentProduct != null) {
            showAllergens(currentProduct); // redraw allergen warnings with the current user allergens
        }
    }

    /**
     * Opens the gallery on the URLs collected by setupPhotos, titled with the product name; it
     * does nothing without a product or any URLs.
     */
    public void openPhotoViewer() {
        if (product != null && photoUrls != null && !photoUrls.isEmpty()) {
            GalleryViewer.with(getActivity(), photoUrls)
                    .setBackgroundColor(-1)
                    .setIconColor(ContextCompat.getColor(context, ColorRes.colorAppWhite))
                    .setToolbarColorRes(ColorRes.colorPrimary)
                    .setStatusBarColorRes(ColorRes.colorPrimaryDark)
                    .setTitle(product.getName())
                    .show();
        }
    }

    /**
     * Called when the report-change dialog is confirmed. It records that the dialog was shown, so
     * startProductEdit skips it later, then takes the same camera path with request code 24.
     */
    @Override
    public void onConfirmed() {
        getAppPreferences().setReportChangeDialogShown();
        productId = product.getId();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 24);
        } else {
            mainActivity.startScanWithPermission(productId, true);
        }
    }

    /**
     * Returns no menu resource once menuVisible has been cleared.
     */
    @Override
    protected Integer getOptionsMenuRes() {
        return menuVisible ? MenuIds.menu_product_detail : null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItem = item.getItemId();
        if (menuItem == Id.action_edit) {
            startProductEdit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing until a product is loaded. The first time, it shows the report-change dialog,
     * and confirmation continues in onConfirmed. After that it goes straight to the camera, asking
     * for permission with code 24 when needed.
     */
    private void startProductEdit() {
        if (product == null) {
            return;
        }
        productId = product.getId();
        if (getAppPreferences().isReportChangeDialogShown()) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 24);
            } else {
                mainActivity.startScanWithPermission(productId, true);
            }
        } else {
            if (getFragmentManager() != null) {
                ReportProductChangeDialog dialog = ReportProductChangeDialog.newInstance();
                dialog.setListener(this);
                // commitAllowingStateLoss lets the dialog be added even after the state is saved,
                // at the cost of that addition not being restored.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                (ft).add(dialog, ReportProductChangeDialog.TAG);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * A grant for code 24 continues into the edit camera with productId, and one for code 25 into
     * adding the product. A denial shows the camera permission explanation dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera entry is acted on. An empty grant array, as returned when the request is
        // interrupted, does nothing.
        if ((requestCode == 24 || requestCode == 25) && grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (permission.equals(Manifest.permission.CAMERA)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED && requestCode == 25) {
                        mainActivity.openNewProductDialog(ean, eanPhoto, productId);
                    } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        mainActivity.startScanWithPermission(productId, true);
                    } else {
                        if (getFragmentManager() != null) {
                            CameraPermissionDialog cpd = CameraPermissionDialog.newInstance();
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            (ft).add(cpd, CameraPermissionDialog.CAM_PERM_DIALOG);
                            ft.commitAllowingStateLoss();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("ProductDetailFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addOffsetListener(swipeRefresh);
    }

    /**
     * Serves the photo pages in the order setupPhotos added them; the page count is the list size.
     */
    class PhotoPagerAdapter extends FragmentPagerAdapter {
        private final List fragments;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList();
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }
    }
}
