/*
 * Collects photos of a product's packaging (barcode, front, ingredients, nutritions, manufacturer,
 * additional) plus an optional email, then passes the product data to the main activity. Photos
 * are stored under a per-dialog directory in the app's external files dir, with one subdirectory
 * per photo type, and the six-slot path array mirrors what is on disk. buildDialog reads the
 * arguments and wires the views. prepareEanPhoto runs after the first layout to set up Send and
 * either copies a given barcode photo or opens the camera. requestPhoto starts a capture and
 * records its type, which restorePhoto and deleteTempPhoto later read to pick up or discard the
 * result; Send stays disabled until updateSendButton finds the four required slots valid.
 */
package app.dialog;

import base.BaseDialog;

import app.util.AnalyticsTracker;
import app.util.AppUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;

import cz.renrezo.databaze_potravin.activity.MainActivity;

import app.image.ImageManager;

import com.squareup.picasso.Callback;

import app.log.Logger;

import app.res.ColorRes;
import app.res.DrawableIds;
import res.Drawables;
import app.res.Id;
import app.res.Layout;
import app.res.MenuIds;
import app.res.StringIds;

import java.io.File;
import java.io.IOException;

public class AddProductDialog extends BaseDialog {

    public static final String ADD_PRODUCT_DIALOG = AddProductDialog.class.getName() + ".ADD_PRODUCT_DIALOG";
    public static final String BUNDLE_EAN = AddProductDialog.class.getName() + ".BUNDLE_EAN";
    private static final String BUNDLE_EAN_PHOTO = AddProductDialog.class.getName() + "BUNDLE_EAN_PHOTO";
    private static final String BUNDLE_PRODUCT_ID = AddProductDialog.class.getName() + "BUNDLE_PRODUCT_ID";
    private static final String BUNDLE_TIMESTAMP = AddProductDialog.class.getName() + "BUNDLE_TIMESTAMP";

    private Context context;
    private LayoutInflater inflater;
    private MainActivity mainActivity;
    private EditText emailInput;
    private Handler handler;
    private ImageManager imageManager;

    private ImageView eanPhoto;
    private LinearLayout eanContainer;
    private TextView eanTitle;

    private ImageView frontPhoto;
    private LinearLayout frontContainer;
    private TextView frontTitle;

    private ImageView ingredientsPhoto;
    private LinearLayout ingredientsContainer;
    private TextView ingredientsTitle;

    private ImageView nutritionsPhoto;
    private LinearLayout nutritionsContainer;

    private ImageView manufacturerPhoto;
    private LinearLayout manufacturerContainer;
    private TextView manufacturerTitle;

    private ImageView additionalPhoto;
    private LinearLayout additionalContainer;

    private ProgressBar progressBar;

    /**
     * Email read from preferences when the dialog is built; onViewCreated focuses the input only
     * when this is empty.
     */
    private String email;
    private Button sendButton;
    private Drawable placeholderDrawable;
    /**
     * Image view that restorePhoto or restoreSavedPhotos last picked as the target for loadPhoto;
     * it defaults to the front tile until a type matches.
     */
    private ImageView currentPhotoView;

    private String ean;
    private String eanPhotoPath;
    /**
     * Never null after buildDialog, because an absent argument reads as -1; that value is passed
     * on unchanged to showProductDialog.
     */
    private Long productId;
    private String timestamp;
    /**
     * Directory relative to the external files dir that holds one subdirectory per photo type; for
     * example, a timestamp of _123 gives new_product_123.
     */
    private String productDirName;
    /**
     * Type whose capture is in progress. requestPhoto and the barcode copy set it, restorePhoto
     * and deleteTempPhoto read it, and it is cleared when a capture cannot start or a temp photo
     * is handled.
     */
    private String currentPhotoType;
    /**
     * Absolute photo paths by slot: 0 barcode, 1 front, 2 ingredients, 3 nutritions, 4
     * manufacturer, 5 additional. Null means the slot is empty.
     */
    private String[] photoPaths;

    /**
     * Only a positive product id is stored, so null or 0 leave the key out and buildDialog reads
     * -1 back. The dialog is made non-cancelable, so back presses and outside touches do not
     * dismiss it.
     */
    public static AddProductDialog newInstance(final String ean, final String eanPhotoPath, final Long productId, final String timestamp) {
        final Bundle args = new Bundle();
        args.putString(BUNDLE_EAN, ean);
        args.putString(BUNDLE_EAN_PHOTO, eanPhotoPath);
        if (productId != null && productId > 0) {
            args.putLong(BUNDLE_PRODUCT_ID, productId);
        }
        args.putString(BUNDLE_TIMESTAMP, timestamp);

        final AddProductDialog fragment = new AddProductDialog();
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    /**
     * Called once from the global layout callback set in buildDialog. It is the only place
     * sendButton and progressBar are assigned, so updateSendButton and loadPhoto depend on it
     * having run. If the caller gave a barcode photo path, the file is copied into the ean
     * subdirectory as ean.jpg and every slot is reloaded from disk; otherwise the camera opens for
     * the barcode at once. Any exception is logged and the dialog stays as built.
     */
    private void prepareEanPhoto(final Builder builder) {
        try {
            this.sendButton = builder.getPositiveButton();
            this.sendButton.setEnabled(false);
            this.sendButton.setTextColor(ContextCompat.getColor(this.context, ColorRes.colorAppGrey));

            this.progressBar = builder.getProgressBar();
            this.progressBar.setVisibility(View.GONE);
            this.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), ColorRes.colorPrimary), PorterDuff.Mode.SRC_IN);
            // Reduces the header's left padding to a third and keeps the other sides; for example,
            // 48 px becomes 16 px.
            builder.getHeaderView().setPadding(builder.getHeaderView().getPaddingLeft() / 3, builder.getHeaderView().getPaddingTop(), builder.getHeaderView().getPaddingRight(), builder.getHeaderView().getPaddingBottom());

            if (!TextUtils.isEmpty(this.eanPhotoPath)) {
                final String photoTypeDirPath = this.productDirName + "/ean/";
                AppUtils.createDirectoryIfMissing(this.context.getExternalFilesDir(null) + "/" + photoTypeDirPath);

                this.currentPhotoType = "ean";
                this.imageManager.copyImage(new File(this.eanPhotoPath), "ean.jpg", photoTypeDirPath, 0);
                this.photoPaths[0] = new File(photoTypeDirPath + "ean.jpg").getAbsolutePath();
                // Rebuilds every slot from the directory, including photos already saved under the
                // same timestamp.
                restoreSavedPhotos();
            } else {
                // Drops runnables still queued on the handler, such as the delayed email focus,
                // before the camera is opened.
                handler.removeCallbacksAndMessages(null);
                final String photoTypeDirPath = this.productDirName + "/ean/";
                AppUtils.createDirectoryIfMissing(this.context.getExternalFilesDir(null) + "/" + photoTypeDirPath);
                requestPhoto("ean");
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * The email may be empty. A non-empty one must pass the format check, otherwise a toast is
     * shown and nothing is sent. A valid email is saved to preferences, so buildDialog prefills it
     * next time. Only the barcode, email, product id and timestamp go to the main activity; the
     * timestamp is what names the photo directory.
     */
    private void onSendClicked(final View view) {
        final String email = emailInput.getText().toString();

        if (email.length() > 0) { // email is optional
            if (!AppUtils.isValidEmail(emailInput.getText().toString())) {
                Toast.makeText(this.context, getString(StringIds.dialog_add_product_email_invalid), Toast.LENGTH_LONG).show();
                return;
            }
            mainActivity.getAppPreferences().setUserEmail(email);
        }

        mainActivity.showProductDialog(view, ean, email, productId, timestamp);
    }

    /**
     * Removes the whole product directory with every captured photo, then closes the dialog. The
     * deletion acts on the file returned by renameWithSuffix.
     */
    private void onCancelClicked(final View view) {
        final String photoTypeDirPath = this.productDirName;
        final File photoTypeDir = new File(this.context.getExternalFilesDir(null) + "/" + photoTypeDirPath);
        final File dirToDelete = AppUtils.renameWithSuffix(photoTypeDir);
        AppUtils.deleteRecursively(dirToDelete);

        dismiss();
    }

    // Multiple tries of reload file if File provided not ready for load to Picasso
    private void retryLoadImage(final File file, final ImageView photoImage, final ProgressBar progressBar) {
        // Re-enters loadPhoto, which posts this again every 100 ms while the file is still empty.
        // The chain ends once the file has content or onDestroyView clears the handler.
        loadPhoto(file, photoImage, progressBar);
    }

    private void focusEmail() {
        AppUtils.showKeyboard(emailInput);
    }

    /**
     * Handles the tile popup. View opens the stored file, new deletes the current photo and starts
     * a fresh capture of the same type, and delete only clears the slot. The tile's container id
     * selects the photo type and the image view to reset. Returns true so the menu counts the
     * click as handled.
     */
    private boolean onPhotoMenuItemClick(final int photoIndex, final View imageTile, final MenuItem menuItem) {
        if (menuItem.getItemId() == Id.photo_view) {
            if (this.photoPaths[photoIndex] != null && this.photoPaths[photoIndex].length() > 0) {
                AppUtils.openImageFile(this.context, new File(this.photoPaths[photoIndex]));
            }
        } else if (menuItem.getItemId() == Id.photo_new) {
            // Without camera permission a new request does nothing, and the existing photo is
            // kept.
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) { // remove photo first
                final String photoPath = this.photoPaths[photoIndex];
                final File photoFile = new File(photoPath);
                final File photoToDelete = AppUtils.renameWithSuffix(photoFile);
                AppUtils.deleteRecursively(photoToDelete);
                this.photoPaths[photoIndex] = null;

                if (imageTile.getId() == Id.ll_ean) {
                    final ImageView imageTileImage = imageTile.findViewById(Id.iv_photo_ean);
                    imageTileImage.setImageDrawable(this.placeholderDrawable);
                    requestPhoto("ean");
                } else if (imageTile.getId() == Id.ll_front) {
                    final ImageView imageTileImage = imageTile.findViewById(Id.iv_photo_front);
                    imageTileImage.setImageDrawable(this.placeholderDrawable);
                    requestPhoto("front");
                } else if (imageTile.getId() == Id.ll_ingredients) {
                    final ImageView imageTileImage = imageTile.findViewById(Id.iv_photo_ingredients);
                    imageTileImage.setImageDrawable(this.placeholderDrawable);
                    requestPhoto("ingredients");
                } else if (imageTile.getId() == Id.ll_nutritions) {
                    final ImageView imageTileImage = imageTile.findViewById(Id.iv_photo_nutritions);
                    imageTileImage.setImageDrawable(this.placeholderDrawable);
                    requestPhoto("nutritions");
                } else if (imageTile.getId() == Id.ll_manufacturer) {
                    final ImageView imageTileImage = imageTile.findViewById(Id.iv_photo_manufacturer);
                    imageTileImage.setImageDrawable(this.placeholderDrawable);
                    requestPhoto("manufacturer");
                } else if (imageTile.getId() == Id.ll_additional) {
                    final ImageView imageTileImage = imageTile.findViewById(Id.iv_photo_add_info);
                    imageTileImage.setImageDrawable(this.placeholderDrawable);
                    requestPhoto("additional");
                }
                // The old photo is gone until the new one arrives, so Send is re-evaluated.
                updateSendButton();
            }
        } else if (menuItem.getItemId() == Id.photo_delete) {
            final String photoPath = this.photoPaths[photoIndex];
            final File photoFile = new File(photoPath);
            final File photoToDelete = AppUtils.renameWithSuffix(photoFile);
            AppUtils.deleteRecursively(photoToDelete);
            this.photoPaths[photoIndex] = null;

            if (imageTile.getId() == Id.ll_ean) {
                final ImageView imageTileImage = imageTile.findViewById(Id.iv_photo_ean);
                imageTileImage.setImageDrawable(this.placeholderDrawable);
            } else if (imageTile.getId() == Id.ll_front) {
                final ImageView imageTileImage = imageTile.findViewById(Id.iv_photo_front);
                imageTileImage.setImageDrawable(this.placeholderDrawable);
            } else if (imageTile.getId() == Id.ll_ingredients) {
                final ImageView imageTileImage = imageTile.findViewById(Id.iv_photo_ingredients);
                imageTileImage.setImageDrawable(this.placeholderDrawable);
            } else if (imageTile.getId() == Id.ll_nutritions) {
                final ImageView imageTileImage = imageTile.findViewById(Id.iv_photo_nutritions);
                imageTileImage.setImageDrawable(this.placeholderDrawable);
            } else if (imageTile.getId() == Id.ll_manufacturer) {
                final ImageView imageTileImage = imageTile.findViewById(Id.iv_photo_manufacturer);
                imageTileImage.setImageDrawable(this.placeholderDrawable);
            } else if (imageTile.getId() == Id.ll_additional) {
                final ImageView imageTileImage = imageTile.findViewById(Id.iv_photo_add_info);
                imageTileImage.setImageDrawable(this.placeholderDrawable);
            }

            // Removing a required photo (slot 0, 1, 2 or 4) disables Send again.
            updateSendButton();
        }
        return true;
    }

    /**
     * A non-empty file is first passed to compressImageFile with width 1920, then shown in the
     * tile as a 48 dp square center crop. Length 0 is what createPhotoFile leaves before the
     * camera writes, and also what a missing file reports; in that case the progress bar is shown
     * and the load retries after 100 ms.
     */
    private void loadPhoto(final File file, final ImageView photoImage, final ProgressBar progressBar) {
        if (file.length() > 0) {
            final int width = 1920;
            final String imagePath = file.getAbsolutePath();
            AppUtils.compressImageFile(imagePath, width);

            Callback picassoCallback = new Callback() {
                @Override
                public void onSuccess() {
                    // The progress bar is hidden only on success; on error it stays as it is and
                    // the exception is reported.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            };

            Picasso.get()
                .load(file)
                .placeholder(this.placeholderDrawable)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .resize(AppUtils.dipToPx(48, this.context), AppUtils.dipToPx(48, this.context))
                .centerCrop()
                .into(photoImage, picassoCallback);
        } else {
            progressBar.setVisibility(View.VISIBLE);

            final Runnable loadFunction = () -> retryLoadImage(file, photoImage, progressBar);

            handler.postDelayed(loadFunction, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "AddNewProductDialog");
    }

    @Override
    public void onDestroyView() {
        // Stops the photo load retries, which would otherwise repost on a dismissed dialog.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a user with no saved email gets the keyboard on the email field. The focus is
        // posted with a delay, so clearing the handler before it runs drops it.
        if (email == null || email.length() < 1) {
            final Runnable focusEmailFunction = this::focusEmail;
            handler.postDelayed(focusEmailFunction, 100);
        }
    }

    /**
     * An empty slot creates that type's subdirectory and opens the camera; a filled slot shows the
     * photo menu. Only the barcode slot also treats an invalid image file as empty, so a broken
     * barcode photo goes straight to a new capture. The other slots only check for null.
     */
    private void onPhotoCardClicked(final View view) {
        if (view.getId() == Id.ll_ean) {
            if (this.photoPaths[0] == null
                || !this.imageManager.isImageValid(new File(this.photoPaths[0]))) {
                AppUtils.createDirectoryIfMissing(this.context.getExternalFilesDir(null) + "/" + this.productDirName + "/ean/");
                requestPhoto("ean");
            } else {
                showPhotoMenu(view, 0);
            }
        } else if (view.getId() == Id.ll_front) {
            if (this.photoPaths[1] == null) {
                AppUtils.createDirectoryIfMissing(this.context.getExternalFilesDir(null) + "/" + this.productDirName + "/front/");
                requestPhoto("front");
            } else {
                showPhotoMenu(view, 1);
            }
        } else if (view.getId() == Id.ll_ingredients) {
            if (this.photoPaths[2] == null) {
                AppUtils.createDirectoryIfMissing(this.context.getExternalFilesDir(null) + "/" + this.productDirName + "/ingredients/");
                requestPhoto("ingredients");
            } else {
                showPhotoMenu(view, 2);
            }
        } else if (view.getId() == Id.ll_nutritions) {
            if (this.photoPaths[3] == null) {
                AppUtils.createDirectoryIfMissing(this.context.getExternalFilesDir(null) + "/" + this.productDirName + "/nutritions/");
                requestPhoto("nutritions");
            } else {
                showPhotoMenu(view, 3);
            }
        } else if (view.getId() == Id.ll_manufacturer) {
            if (this.photoPaths[4] == null) {
                AppUtils.createDirectoryIfMissing(this.context.getExternalFilesDir(null) + "/" + this.productDirName + "/manufacturer/");
                requestPhoto("manufacturer");
            } else {
                showPhotoMenu(view, 4);
            }
        } else if (view.getId() == Id.ll_additional) {
            if (this.photoPaths[5] == null) {
                AppUtils.createDirectoryIfMissing(this.context.getExternalFilesDir(null) + "/" + this.productDirName + "/additional/");
                requestPhoto("additional");
            } else {
                showPhotoMenu(view, 5);
            }
        }
    }

    /**
     * The barcode menu is used only for slot 0, and only when the caller supplied a barcode photo
     * path and the file is a valid image. Every other case gets the generic menu.
     */
    private void showPhotoMenu(final View anchorView, final int photoIndex) {
        final PopupMenu popup = new PopupMenu(context, anchorView);

        final boolean isEanPhoto = photoIndex == 0 && this.eanPhotoPath != null && this.imageManager.isImageValid(new File(this.photoPaths[0]));
        int menuRes = isEanPhoto ? MenuIds.menu_photo_ean : MenuIds.menu_photo;
        popup.getMenuInflater().inflate(menuRes, popup.getMenu());

        popup.setOnMenuItemClickListener(menuItem -> onPhotoMenuItemClick(photoIndex, anchorView, menuItem));
        popup.show();
    }

    /**
     * The required slots are 0, 1, 2 and 4; nutritions and additional are not checked. A missing
     * or invalid required photo gets the required hint formatted into its title as HTML and makes
     * the result false, while a valid one gets an empty hint. For example, if only front and
     * ingredients are valid, the barcode and manufacturer titles show the hint and the method
     * returns false. It changes titles only, so buildDialog can call it before sendButton exists.
     */
    private boolean updateTitlesAndCheckRequired() {
        final String requiredHint = getString(StringIds.dialog_add_product_reqaired_hint);
        boolean isRequiredSatisfied = true;

        if (
            this.photoPaths[0] == null
            || !this.imageManager.isImageValid(new File(this.photoPaths[0]))
        ) {
            this.eanTitle.setText(fromHtmlCompat(getString(StringIds.dialog_add_product_ean, requiredHint)));
            isRequiredSatisfied = false;
        } else {
            this.eanTitle.setText(getString(StringIds.dialog_add_product_ean, ""));
        }

        if (
            this.photoPaths[1] == null
            || !this.imageManager.isImageValid(new File(this.photoPaths[1]))
        ) {
            this.frontTitle.setText(fromHtmlCompat(getString(StringIds.dialog_add_product_front, requiredHint)));
            isRequiredSatisfied = false;
        } else {
            this.frontTitle.setText(getString(StringIds.dialog_add_product_front, ""));
        }

        if (
            this.photoPaths[2] == null
            || !this.imageManager.isImageValid(new File(this.photoPaths[2]))
        ) {
            this.ingredientsTitle.setText(fromHtmlCompat(getString(StringIds.dialog_add_product_ingredients, requiredHint)));
            isRequiredSatisfied = false;
        } else {
            this.ingredientsTitle.setText(getString(StringIds.dialog_add_product_ingredients, ""));
        }

        if (
            this.photoPaths[4] == null
            || !this.imageManager.isImageValid(new File(this.photoPaths[4]))
        ) {
            this.manufacturerTitle.setText(fromHtmlCompat(getString(StringIds.dialog_add_product_manufacturer, requiredHint)));
            isRequiredSatisfied = false;
        } else {
            this.manufacturerTitle.setText(getString(StringIds.dialog_add_product_manufacturer, ""));
        }

        return isRequiredSatisfied;
    }

    /**
     * Needs sendButton, which prepareEanPhoto assigns. The button is enabled with black text when
     * every required photo is valid, and disabled with grey text otherwise.
     */
    private void updateSendButton() {
        final boolean isRequiredAccepted = updateTitlesAndCheckRequired();
        this.sendButton.setEnabled(isRequiredAccepted);
        this.sendButton.setTextColor(ContextCompat.getColor(this.context, isRequiredAccepted ? ColorRes.colorAppBlack : ColorRes.colorAppGrey));
    }

    /**
     * Creates an empty file named after the photo type inside dirName under the external files
     * dir. For example, new_product_123/front/ and front give .../new_product_123/front/front. The
     * directory must already exist, otherwise createNewFile throws and null comes back. An
     * existing file is returned as it is.
     */
    private File createPhotoFile(final String dirName, final String photoType) {
        final File dir = new File(this.context.getExternalFilesDir(null) + "/" + dirName);
        final File file = new File(dir, photoType);

        try {
            file.createNewFile();
            return file;
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Uses the flagged Html.fromHtml on API 24 and up and the older overload below that, so the
     * required hint's markup is parsed on every version.
     */
    private Spanned fromHtmlCompat(final String msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            return Html.fromHtml(msg);
        }
    }

    /**
     * Order matters here: context, handler and imageManager are set before anything uses them, and
     * the timestamp is fixed before productDirName is derived from it.
     */
    @Override
    protected Builder buildDialog(final Builder builder, final Bundle savedInstanceState) {
        final View view;
        this.inflater = getActivity().getLayoutInflater();
        view = this.inflater.inflate(Layout.dialog_add_product, null);
        this.context = getContext();
        this.mainActivity = (MainActivity) getActivity();
        this.handler = new Handler();
        this.imageManager = ImageManager.getInstance(this.context, false);
        final Bundle argsBundle = getArguments();
        this.ean = argsBundle.getString(BUNDLE_EAN);
        this.eanPhotoPath = argsBundle.getString(BUNDLE_EAN_PHOTO);
        // getLong returns a primitive, so productId becomes -1 rather than null when newInstance
        // left the key out.
        this.productId = argsBundle.getLong(BUNDLE_PRODUCT_ID, -1L);
        // On the first build without a timestamp argument, one is made from the current time in
        // milliseconds, such as _123.
        this.timestamp = argsBundle.getString(BUNDLE_TIMESTAMP, "_" + System.currentTimeMillis());
        // Kept in the arguments, so a recreated dialog finds the same photo directory.
        argsBundle.putString(BUNDLE_TIMESTAMP, this.timestamp);
        this.productDirName = "new_product" + this.timestamp;
        this.photoPaths = new String[6];

        builder.setTitle(getString(this.productId != null && this.productId > 0 ? StringIds.dialog_add_product_title_edit : StringIds.dialog_add_product_title));
        builder.setIcon(ContextCompat.getDrawable(this.context, Drawables.ic_menu_gallery));

        this.emailInput = view.findViewById(Id.et_email_address);

        this.eanPhoto = view.findViewById(Id.iv_photo_ean);
        this.frontPhoto = view.findViewById(Id.iv_photo_front);
        this.ingredientsPhoto = view.findViewById(Id.iv_photo_ingredients);
        this.nutritionsPhoto = view.findViewById(Id.iv_photo_nutritions);
        this.manufacturerPhoto = view.findViewById(Id.iv_photo_manufacturer);
        this.additionalPhoto = view.findViewById(Id.iv_photo_add_info);
        this.eanContainer = view.findViewById(Id.ll_ean);
        this.frontContainer = view.findViewById(Id.ll_front);
        this.ingredientsContainer = view.findViewById(Id.ll_ingredients);
        this.nutritionsContainer = view.findViewById(Id.ll_nutritions);
        this.manufacturerContainer = view.findViewById(Id.ll_manufacturer);
        this.additionalContainer = view.findViewById(Id.ll_additional);

        this.eanTitle = view.findViewById(Id.tv_ean_title);
        this.frontTitle = view.findViewById(Id.tv_front_title);
        this.ingredientsTitle = view.findViewById(Id.tv_ingredients_title);
        this.manufacturerTitle = view.findViewById(Id.tv_manufacturer_title);

        // One tinted placeholder is shared by every tile and put back whenever a photo is removed.
        this.placeholderDrawable = AppUtils.tintDrawable(
            this.context,
            ContextCompat.getDrawable(this.context, DrawableIds.ic_add_a_photo_white_48dp),
            ColorRes.colorPrimary
        );

        this.eanPhoto.setImageDrawable(this.placeholderDrawable);
        this.frontPhoto.setImageDrawable(this.placeholderDrawable);
        this.ingredientsPhoto.setImageDrawable(this.placeholderDrawable);
        this.nutritionsPhoto.setImageDrawable(this.placeholderDrawable);
        this.manufacturerPhoto.setImageDrawable(this.placeholderDrawable);
        this.additionalPhoto.setImageDrawable(this.placeholderDrawable);

        this.email = mainActivity.getAppPreferences().getUserEmail();
        if (this.email != null && this.email.length() > 0) {
            this.emailInput.setText(this.email);
            this.emailInput.setSelection(this.email.length());
        }

        final View.OnClickListener photoTileOnClickListener = this::onPhotoCardClicked;

        this.eanContainer.setOnClickListener(photoTileOnClickListener);
        this.frontContainer.setOnClickListener(photoTileOnClickListener);
        this.ingredientsContainer.setOnClickListener(photoTileOnClickListener);
        this.nutritionsContainer.setOnClickListener(photoTileOnClickListener);
        this.manufacturerContainer.setOnClickListener(photoTileOnClickListener);
        this.additionalContainer.setOnClickListener(photoTileOnClickListener);

        // Deferred until the view has been laid out once; what it does is described at
        // prepareEanPhoto.
        AppUtils.runOnGlobalLayoutOnce(view, () -> prepareEanPhoto(builder));

        builder.setView(view);
        // Marks the required titles right away; the Send button's state is set later, because
        // sendButton is not assigned yet at this point.
        updateTitlesAndCheckRequired();

        builder.setPositiveButton(StringIds.dialog_send, this::onSendClicked);
        builder.setNegativeButton(StringIds.dialog_cancel, this::onCancelClicked);
        return builder;
    }

    /**
     * Creates the empty target file and records the type before the capture is launched. If the
     * device has no camera or the capture cannot start, the type is cleared and a toast reports
     * that photos are unsupported.
     */
    public void requestPhoto(final String photoType) {
        final File photoFile = createPhotoFile(this.productDirName + "/" + photoType + "/", photoType);
        this.currentPhotoType = photoType;

        if (!AppUtils.hasAnyCamera(this.context) || !AppUtils.startCameraCapture(this.mainActivity, 90, false, photoFile)) {
            this.currentPhotoType = null;
            Toast.makeText(this.context, getString(StringIds.err_photo_not_supported), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Walks the product directory's subdirectories and maps each known name to its slot and image
     * view; unknown names are skipped. The barcode slot points at ean.jpg, the name written by the
     * copy in prepareEanPhoto. The other slots point at a file named after the type, as
     * createPhotoFile makes. Send is refreshed after each slot is filled, so after the last one it
     * reflects all restored slots.
     */
    public void restoreSavedPhotos() {
        final String photoTypeDirPath = this.productDirName;

        final File photoTypeDir = new File(this.context.getExternalFilesDir(null) + "/" + photoTypeDirPath);
        final File[] filesArr = AppUtils.listFilesOrNull(photoTypeDir);
        if (filesArr != null && filesArr.length > 0) {
            for (final File dir : filesArr) {
                if (dir != null && dir.exists() && dir.length() > 0) {
                    File photoFile = null;
                    this.currentPhotoView = this.frontPhoto;

                    switch (dir.getName()) {
                        case "ean":
                            this.currentPhotoView = this.eanPhoto;
                            photoFile = new File(dir.getAbsolutePath() + "/ean.jpg");
                            this.photoPaths[0] = photoFile.getAbsolutePath();
                            break;
                        case "front":
                            this.currentPhotoView = this.frontPhoto;
                            photoFile = new File(dir.getAbsolutePath() + "/front");
                            this.photoPaths[1] = photoFile.getAbsolutePath();
                            break;
                        case "ingredients":
                            this.currentPhotoView = this.ingredientsPhoto;
                            photoFile = new File(dir.getAbsolutePath() + "/ingredients");
                            this.photoPaths[2] = photoFile.getAbsolutePath();
                            break;
                        case "nutritions":
                            this.currentPhotoView = this.nutritionsPhoto;
                            photoFile = new File(dir.getAbsolutePath() + "/nutritions");
                            this.photoPaths[3] = photoFile.getAbsolutePath();
                            break;
                        case "manufacturer":
                            this.currentPhotoView = this.manufacturerPhoto;
                            photoFile = new File(dir.getAbsolutePath() + "/manufacturer");
                            this.photoPaths[4] = photoFile.getAbsolutePath();
                            break;
                        case "additional":
                            this.currentPhotoView = this.additionalPhoto;
                            photoFile = new File(dir.getAbsolutePath() + "/additional");
                            this.photoPaths[5] = photoFile.getAbsolutePath();
                            break;
                    }

                    if (photoFile != null) {
                        updateSendButton();
                        loadPhoto(photoFile, this.currentPhotoView, this.progressBar);
                    }
                }
            }
        }
    }

    /**
     * Picks up the result of the capture named by currentPhotoType. The first file listed in that
     * type's subdirectory fills the matching slot and tile. Nothing happens if that directory is
     * missing or empty, and currentPhotoType stays set.
     */
    public void restorePhoto() {
        final String photoTypeDirPath = this.productDirName + "/" + this.currentPhotoType;
        File photoFile;

        final File photoTypeDir = new File(this.context.getExternalFilesDir(null) + "/" + photoTypeDirPath);
        final File[] filesArr = AppUtils.listFilesOrNull(photoTypeDir);
        if (filesArr != null && filesArr.length > 0 && filesArr[0] != null) {
            photoFile = new File(filesArr[0].getAbsolutePath());

            this.currentPhotoView = this.frontPhoto;
            switch (this.currentPhotoType) {
                case "ean":
                    this.currentPhotoView = this.eanPhoto;
                    this.photoPaths[0] = photoFile.getAbsolutePath();
                    break;
                case "front":
                    this.currentPhotoView = this.frontPhoto;
                    this.photoPaths[1] = photoFile.getAbsolutePath();
                    break;
                case "ingredients":
                    this.currentPhotoView = this.ingredientsPhoto;
                    this.photoPaths[2] = photoFile.getAbsolutePath();
                    break;
                case "nutritions":
                    this.currentPhotoView = this.nutritionsPhoto;
                    this.photoPaths[3] = photoFile.getAbsolutePath();
                    break;
                case "manufacturer":
                    this.currentPhotoView = this.manufacturerPhoto;
                    this.photoPaths[4] = photoFile.getAbsolutePath();
                    break;
                case "additional":
                    this.currentPhotoView = this.additionalPhoto;
                    this.photoPaths[5] = photoFile.getAbsolutePath();
                    break;
            }

            updateSendButton();
            loadPhoto(photoFile, this.currentPhotoView, this.progressBar);
        }
    }

    /**
     * Discards the current type's subdirectory when it holds no file or its first file is still
     * empty, the state createPhotoFile leaves when no picture was written. A photo with content is
     * kept. currentPhotoType is cleared either way, so a later restorePhoto no longer targets this
     * type.
     */
    public void deleteTempPhoto() {
        final String photoTypeDirPath = this.productDirName + "/" + this.currentPhotoType;

        final File photoTypeDir = new File(this.context.getExternalFilesDir(null) + "/" + photoTypeDirPath);
        final File[] filesArr = AppUtils.listFilesOrNull(photoTypeDir);
        if (filesArr == null || filesArr.length < 1 || filesArr[0] == null || filesArr[0].length() <= 0) {
            final File dirToDelete = AppUtils.renameWithSuffix(new File(this.context.getExternalFilesDir(null) + "/" + this.productDirName + "/" + this.currentPhotoType));
            AppUtils.deleteRecursively(dirToDelete);
        }

        this.currentPhotoType = null;
    }
}
