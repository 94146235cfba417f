/*
 * Builds the parallel titles and pageIds lists from the category argument. Index 0 is the whole
 * category, followed by one entry per subcategory in order. A FragmentPagerAdapter turns each
 * index into a SubcategoryListFragment, and the page whose subcategory id equals the requested
 * selection becomes the current one. The allergen filter flag is stored in AppPreferences: the
 * menu flips it, retitles the menu item and refreshes every page the child manager currently
 * holds.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.data.AppPreferences;
import app.res.Id;
import app.res.Layout;
import app.res.MenuIds;
import app.res.StringIds;
import app.ui.BaseFragment;
import cz.renrezo.databaze_potravin.model.Category;
import cz.renrezo.databaze_potravin.model.SubCategory;

/**
 * One product category: a tab with all its products, then a tab per subcategory. The menu turns
 * the filter of the user's allergens on and off for every list.
 */
public class CategoryFragment extends BaseFragment {

    private Category category;
    private ViewPager viewPager;
    /**
     * Parallel to pageIds. Both lists must keep the same length and order, because the adapter
     * reads them by the same index.
     */
    private final List<String> titles = new ArrayList<>();
    /**
     * Index 0 holds the category's own id, and the other entries hold subcategory ids.
     */
    private final List<Long> pageIds = new ArrayList<>();

    public static Fragment newInstanceWithSelection(Category category, long selectedSubCategoryId) {
        Bundle args = new Bundle();
        args.putParcelable("category", category);
        args.putLong("selected_subcategory_id", selectedSubCategoryId);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layout.fragment_category_detail, container, false);
        category = requireArguments().getParcelable("category");
        // Defaults to -1 when the argument is missing, the same value CategoriesFragment passes
        // when nothing is selected.
        long selected = requireArguments().getLong("selected_subcategory_id", -1L);

        // The all-products page is added first, so subcategory pages start at index 1.
        titles.add(getString(StringIds.category_detail_all_products));
        pageIds.add(category.getId());
        int selectedPage = 0;
        for (Object item : category.getSubcategories()) {
            SubCategory subCategory = (SubCategory) item;
            if (subCategory.getCategoryId() == selected) {
                // titles.size() is read before the add, so it is the index this subcategory is
                // about to get. For example, the second subcategory lands at 2. If ids repeat, the
                // last match wins.
                selectedPage = titles.size();
            }
            titles.add(subCategory.getCategoryName());
            pageIds.add(subCategory.getCategoryId());
        }

        viewPager = view.findViewById(Id.viewpager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed, and
        // neighbouring pages stay at STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The boolean is true only for page 0, whose id belongs to the parent category.
                return SubcategoryListFragment.newInstance(pageIds.get(position), position == 0);
            }

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Called after the adapter is set. When no subcategory matched, selectedPage stays 0.
        viewPager.setCurrentItem(selectedPage);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(category.getName());
        setupTabs(viewPager);
        // Posted so it runs after layout. The check inside handles the fragment having been
        // removed or hidden by then.
        view.post(this::showFilterShowcase);
    }

    @Override
    protected boolean showHomeButton() {
        return true;
    }

    @Override
    protected Integer getOptionsMenuRes() {
        return MenuIds.menu_category_detail;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem filter = menu.findItem(Id.action_filter_allergens);
        if (filter != null) {
            // The title names what a tap will do, so it reads as the "off" action while filtering
            // is on.
            filter.setTitle(AppPreferences.getInstance(requireContext()).isFilterAllergens()
                    ? StringIds.action_filter_allergens_off : StringIds.action_filter_allergens_on);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Id.action_filter_allergens) {
            AppPreferences preferences = AppPreferences.getInstance(requireContext());
            preferences.setFilterAllergens(!preferences.isFilterAllergens());
            refreshOptionsMenu();
            // Only the pages the child manager holds at this moment are refreshed.
            for (Fragment page : getChildFragmentManager().getFragments()) {
                if (page instanceof SubcategoryListFragment) {
                    ((SubcategoryListFragment) page).refresh();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("CategoryFragment");
    }

    @Override
    protected void onFragmentShown() {
        super.onFragmentShown();
        setTitle(category.getName());
        trackScreen("CategoryFragment");
        // the product lists may have to follow allergies changed meanwhile
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof SubcategoryListFragment) {
                ((SubcategoryListFragment) page).refreshAdapter();
            }
        }
    }

    private void showFilterShowcase() {
        if (isAdded() && !isHidden()) {
            getMainActivity().showFilterShowcase();
        }
    }
}
