/*
 * Orders additive categories by delegating to their own compareTo, used when buildCategories sorts
 * them.
 */
package app.data;

import cz.renrezo.databaze_potravin.model.AdditiveCategory;

import java.util.Comparator;

public class AdditiveCategoryComparator implements Comparator<AdditiveCategory> {
    @Override
    public int compare(AdditiveCategory o1, AdditiveCategory o2) {
        return o1.compareTo(o2);
    }
}
