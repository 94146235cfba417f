package app.util;

import cz.renrezo.databaze_potravin.model.Additive;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Finds additives by their E-number or their name, ignoring case, diacritics and spaces: "e 330",
 * "330" and "citric" all find E330 Citric acid.
 */
public final class AdditiveSearch {

    private AdditiveSearch() {
    }

    public static ArrayList<Additive> search(ArrayList<Additive> additives, String query) {
        ArrayList<Additive> found = new ArrayList<>();
        String wanted = normalize(query);
        if (wanted.isEmpty()) {
            return found;
        }
        for (Additive additive : additives) {
            if (normalize(additive.getCode()).contains(wanted) || normalize(additive.getName()).contains(wanted)) {
                found.add(additive);
            }
        }
        return found;
    }

    private static String normalize(String text) {
        return text == null ? "" : AppUtils.removeDiacritics(text).replaceAll("\\s", "").toLowerCase(Locale.ROOT);
    }
}
