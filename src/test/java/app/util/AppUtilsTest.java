/*
 * Checks the static helpers of AppUtils on Robolectric's application: text cleanup and date
 * formats, energy and score mappings, file and asset operations in the app's storage, the network
 * flag and the product send log.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import app.res.ColorRes;
import cz.renrezo.databaze_potravin.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppUtilsTest extends AppTestBase {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void textForHeadersAndDates() {
        assertEquals("Zlutoucky kun", AppUtils.removeDiacritics("Žluťoučký kůň"));
        // Characters with no ASCII base, such as the euro sign, are dropped along with the
        // newline, while the spaces around them stay; that leaves two spaces.
        assertEquals("a  b", AppUtils.removeDiacritics("a \u20ac b\n"));
        // The user agent must hold printable ASCII only, as an HTTP header value.
        assertTrue(AppUtils.getUserAgent(context).matches("[\\x20-\\x7E]+"));
        assertEquals("acbd18db4cc2f85cedef654fccc4a4d8", AppUtils.md5Hex("foo"));

        DateTime date = AppUtils.parseDateTime("2024-01-15T10:00:00+0100");
        // Parsing and formatting keep the +0100 offset rather than converting to the device's
        // zone.
        assertEquals("2024-01-15T10:00:00+0100", AppUtils.formatIsoDateTime(date));
        // The Czech form has no leading zeros: day, dot, month, dot, year, with spaces between.
        assertEquals("15. 1. 2024", AppUtils.formatDateCzech(date));
    }

    @Test
    public void numbersOfScoresAndEnergy() {
        // The kJ value comes back as a whole int: 100 kcal gives 418.
        assertEquals(418, AppUtils.kcalToKj(100f));
        assertEquals(ColorRes.colorScore1, AppUtils.getBadgeColorForScore(1));
        assertEquals(ColorRes.colorScore3, AppUtils.getBadgeColorForScore(3));
        // A score above the top badge gets the top colour, so 9 maps to colorScore5.
        assertEquals(ColorRes.colorScore5, AppUtils.getBadgeColorForScore(9));
        assertNotEquals(AppUtils.getSafetyScoreIcon(1), AppUtils.getSafetyScoreIcon(5));
        // Zero and any lower score, down to Integer.MIN_VALUE, share one icon.
        assertEquals(AppUtils.getSafetyScoreIcon(0), AppUtils.getSafetyScoreIcon(Integer.MIN_VALUE));
        assertEquals("75%", AppUtils.formatPercentText(context, 75, false).toString());
        // The flag puts a space before the percent sign.
        assertEquals("75 %", AppUtils.formatPercentText(context, 75, true).toString());
    }

    @Test
    public void filesAreWrittenReadMovedAndDeleted() throws Exception {
        File dir = new File(context.getFilesDir(), "a/b");
        // Both missing directories, a and a/b, are created before the file is written.
        assertTrue(AppUtils.writeTextFile(dir.getPath(), "x", "one\ntwo"));
        assertEquals("one\ntwo", AppUtils.readFileAsString(new File(dir, "x").getPath()));
        // A missing file reads as null, not as an empty string or an exception.
        assertNull(AppUtils.readFileAsString(new File(dir, "missing").getPath()));
        assertTrue(AppUtils.fileExists(dir.getPath(), "x"));
        // A trailing slash on the directory path gives the same answer.
        assertTrue(AppUtils.fileExists(dir.getPath() + "/", "x"));

        File top = new File(context.getFilesDir(), "a");
        ArrayList<File> files = AppUtils.listFilesRecursively(top);
        // Only files are listed: the directory b inside a is walked but not counted.
        assertEquals(1, files.size());
        // The directory moves to a new name, which is returned so the moved tree can still be
        // reached.
        File moved = AppUtils.renameWithSuffix(top);
        assertFalse("the original name is free", top.exists());
        AppUtils.createDirectoryIfMissing(top.getPath());
        AppUtils.deleteRecursively(moved);
        assertFalse(moved.exists());
        // Deleting the moved tree leaves the recreated original in place.
        assertTrue(top.exists());
        // Deleting a path that doesn't exist passes without an exception.
        AppUtils.deleteRecursively(new File(context.getFilesDir(), "missing"));
    }

    @Test
    public void assetsAreCopiedToTheExternalFiles() {
        // The asset folder lands under the external files directory with the same relative path,
        // and the copy reads as the same text as the asset.
        assertTrue(AppUtils.copyAssetsRecursively(context, "additives"));
        String copy = AppUtils.readFileAsString(context.getExternalFilesDir(null) + "/additives/additives-full");
        assertEquals(AppUtils.readAssetAsString(context, "additives/additives-full"), copy);
    }

    @Test
    public void networkStateAndSendLog() {
        // Robolectric's default connectivity reports an active network; clearing it makes the
        // check false.
        assertTrue(AppUtils.isNetworkConnected(context));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(AppUtils.isNetworkConnected(context));

        // The log reads as null until the first entry is added; after that, the JSON holds the
        // status that was passed in.
        assertNull(AppUtils.getProductLogsJson(context));
        AppUtils.addProductLog(context, "8594000001058", "failed", 2, "_1", "timeout");
        assertTrue(AppUtils.getProductLogsJson(context).contains("\"status\":\"failed\""));
    }
}
