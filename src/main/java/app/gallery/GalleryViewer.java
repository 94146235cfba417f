/*
 * Builder-style viewer: with() captures the activity and the URL list, the setters store colours
 * and the title, and show() builds the whole UI in code inside a full-screen Dialog. The layout is
 * a vertical LinearLayout with a toolbar on top and a ViewPager filling the rest, and PhotoAdapter
 * creates one ImageView per page that Picasso loads from its URL. The background and icon take
 * colour values, while the toolbar and status bar take colour resource ids that show() resolves.
 */
package app.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Full-screen photos that are swiped through, under a toolbar with the title and a close button.
 */
public class GalleryViewer {

    private final Activity activity;
    /**
     * Each element is one page and is read as a String URL in PhotoAdapter.
     */
    private final ArrayList urls;
    private int backgroundColor;
    private int iconColor;
    private int toolbarColorRes;
    private int statusBarColorRes;
    private String title;

    private GalleryViewer(Activity activity, ArrayList urls) {
        this.activity = activity;
        this.urls = urls;
    }

    public static GalleryViewer with(Activity activity, ArrayList urls) {
        return new GalleryViewer(activity, urls);
    }

    public GalleryViewer setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public GalleryViewer setIconColor(int color) {
        iconColor = color;
        return this;
    }

    public GalleryViewer setToolbarColorRes(int colorRes) {
        toolbarColorRes = colorRes;
        return this;
    }

    public GalleryViewer setStatusBarColorRes(int colorRes) {
        statusBarColorRes = colorRes;
        return this;
    }

    public GalleryViewer setTitle(String title) {
        this.title = title;
        return this;
    }

    public void show() {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);

        Toolbar toolbar = new Toolbar(activity);
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, toolbarColorRes));
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(iconColor);
        // mutate() gives this drawable its own state, so tinting it does not change other users of
        // the shared system icon.
        Drawable close = DrawableCompat.wrap(ContextCompat.getDrawable(activity, android.R.drawable.ic_menu_close_clear_cancel).mutate());
        DrawableCompat.setTint(close, iconColor);
        toolbar.setNavigationIcon(close);
        toolbar.setNavigationOnClickListener(v -> dialog.dismiss());
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PhotoAdapter());
        // A height of 0 with weight 1 lets the pager take all the space left below the toolbar.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        dialog.setContentView(root);
        // getWindow can return null, so the status bar colour is set only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setStatusBarColor(ContextCompat.getColor(activity, statusBarColorRes));
        }
        dialog.show();
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is its own key: instantiateItem returns the ImageView itself.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Picasso loads in the background, so the page stays blank until the image arrives.
            Picasso.get().load((String) urls.get(position)).into(image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view of a page the pager has released, so released pages do not build up
            // in the container.
            container.removeView((View) object);
        }
    }
}
