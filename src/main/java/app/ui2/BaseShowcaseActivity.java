/*
 * Base activity that sends back navigation through an overridable closeScreen. It shows a one-time
 * showcase on the allergen filter action and adds helpers for the action bar title, long toasts,
 * preferences and status bar height. On API 33 and above, a back callback is registered in
 * onCreate and removed in onDestroy; onBackPressed gives the same result on older versions. The
 * preferences object is cached in a static field shared by every subclass.
 */
package app.ui2;

import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import app.data.AppPreferences;
import app.res.ColorRes;
import app.res.Id;
import app.res.StringIds;

public abstract class BaseShowcaseActivity extends AppCompatActivity {
   private static AppPreferences sharedAppPreferences;
   private OnBackInvokedCallback backInvokedCallback;
   private MaterialShowcaseView showcaseView;

   /**
    * Returns true only when a showcase was attached and has now been hidden, so a caller can treat
    * the event as handled. An absent or detached showcase gives false and leaves the field
    * unchanged.
    */
   public boolean dismissShowcase() {
      if (this.showcaseView != null && this.showcaseView.isAttachedToWindow()) {
         this.showcaseView.hide();
         this.showcaseView = null;
         return true;
      } else {
         return false;
      }
   }

   public void setActionBarTitle(String title) {
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setTitle(title);
      }

   }

   public void showFilterShowcase() {
      // The preference flag set just below keeps later calls on this or any other screen from
      // showing the showcase again.
      if (!this.getAppPreferences().isFilterAllergensShowcase()) {
         this.showcaseView = (new MaterialShowcaseView.Builder(this))
                 .setTarget(this.findViewById(Id.action_filter_allergens))
                 .setDismissText(StringIds.dialog_close)
                 .setContentText(StringIds.showcase_allergens_filter_description)
                 .setMaskColour(ContextCompat.getColor(this, ColorRes.colorShowcaseView))
                 .singleUse("allergens_filter")
                 .renderOverNavigationBar()
                 .show();
         // The flag is set as soon as the showcase is shown, not when it is dismissed, so leaving
         // the screen early still counts as seen.
         this.getAppPreferences().setFilterAllergensShowcase();
      }

   }

   public void showToast(int resourceId) {
      // Skipped while the activity is finishing, so no toast is raised by a closing screen.
      if (!this.isFinishing()) {
         Toast.makeText(this, resourceId, Toast.LENGTH_LONG).show();
      }

   }
   @Override
   public void onBackPressed() {
      this.closeScreen();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (Build.VERSION.SDK_INT >= 33) {
         // The stored reference is needed because onDestroy must unregister this exact instance.
         // This callback and onBackPressed both end in closeScreen, so subclasses change back
         // behaviour in one place.
         this.backInvokedCallback = this::closeScreen;
         this.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this.backInvokedCallback);
      }

   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (Build.VERSION.SDK_INT >= 33 && this.backInvokedCallback != null) {
         this.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(this.backInvokedCallback);
      }

   }

   public AppPreferences getAppPreferences() {
      if (sharedAppPreferences == null) {
         sharedAppPreferences = AppPreferences.getInstance(this);
      }

      return sharedAppPreferences;
   }

   public int getStatusBarHeight() {
      // Looks up the platform dimension by name; an unknown id comes back as 0, and the height is
      // then reported as 0 instead of failing.
      int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
      return resourceId > 0 ? this.getResources().getDimensionPixelSize(resourceId) : 0;
   }

   /**
    * By default this finishes the activity; subclasses override it to add work before closing or
    * to close differently.
    */
   protected void closeScreen() {
      this.finish();
   }
}
