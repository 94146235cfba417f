/*
 * Runs a live camera barcode scanner that opens product details for the first code it reads.
 * onCreate stores the activity and BeepManager, which onCreateView then uses without null checks
 * to configure the DecoratedBarcodeView from an Intent. updateCameraState is the single place that
 * resumes the scanner, requests the camera permission (request code 91) or shows the error layout.
 * The shown/hidden hooks pair up: shown sets the keep-screen-on flag, registers this as key
 * handler and resumes the camera; hidden undoes all three. onPause and onResume route into those
 * hooks.
 */
package app.fragment;

import app.dialog.CameraPermissionDialog;

import app.ui.BaseFragment;

import callback.KeyHandler;

import app.util.AppUtils;

import app.res.Id;

import app.res.Layout;

import app.res.StringIds;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.google.zxing.client.android.BeepManager;

import app.barcode.FormatConstants;

import app.log.Logger;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import cz.renrezo.databaze_potravin.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

public class ScanForSearchProductFragment extends BaseFragment implements BarcodeCallback, KeyHandler {
    /**
     * Assigned in onCreate; onCreateView and lockOrientation dereference it directly, so they rely
     * on onCreate having run.
     */
    private MainActivity activity;
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    private RelativeLayout errorLayout;
    private TextView noCameraText;
    /**
     * Prevents a second permission request while one is outstanding. It is cleared on a grant or
     * when the explanation dialog is shown.
     */
    private boolean permissionRequested = false;

    /**
     * Stays UNSPECIFIED only until the first lockOrientation call, which then reuses the chosen
     * value.
     */
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layout.fragment_scan_for_search_product, container, false);
        errorLayout = view.findViewById(Id.layout_error);
        noCameraText = view.findViewById(Id.tv_no_camera);

        // Without a camera no scanner is set up, barcodeView stays null, and the null checks
        // elsewhere skip every scanner call.
        if (hasCamera(getContext())) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            lockOrientation();
            view.findViewById(Id.btn_write_bar_code).setOnClickListener(v -> onWriteBarcodeClick(v));
            beepManager.setBeepEnabled(true);

            barcodeView = view.findViewById(Id.barcode_view);
            // Decoding runs continuously; barcodeResult pauses the view, so only one result is
            // acted on before navigation.
            barcodeView.decodeContinuous(this);

            Intent intent = new Intent();
            // The outer check guarantees that one of these branches runs. Camera id 0 is used when
            // AppUtils.hasCamera holds, otherwise -1.
            if (AppUtils.hasCamera(getContext())) {
                intent.putExtra("SCAN_CAMERA_ID", 0);
            } else if (AppUtils.hasAnyCamera(getContext())) {
                intent.putExtra("SCAN_CAMERA_ID", -1);
            }
            intent.putExtra("PROMPT_MESSAGE", "");
            intent.putExtra("BARCODE_IMAGE_ENABLED", true);

            Collection<String> desiredBarcodeFormats = FormatConstants.formats;
            // Joins the formats with commas and no trailing separator, e.g. "A", "B" becomes
            // "A,B".
            StringBuilder scanFormats = new StringBuilder();
            for (String format : desiredBarcodeFormats) {
                if (scanFormats.length() > 0) {
                    scanFormats.append(',');
                }
                scanFormats.append(format);
            }
            intent.putExtra("SCAN_FORMATS", scanFormats.toString());

            barcodeView.initializeFromIntent(intent);

            // The camera starts only through updateCameraState, which first checks or requests the
            // permission.
            updateCameraState();
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            noCameraText.setText(StringIds.scan_activity_no_camera);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        beepManager = new BeepManager(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false when no scanner exists, reporting the key as not handled.
        return barcodeView != null && barcodeView.onKeyDown(keyCode, event);

    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // Pausing first stops further results from being decoded while the detail screen opens.
        barcodeView.pause();
        beepManager.playBeepSoundAndVibrate();
        // The image path is null when saving the frame failed.
        navigateTo(ProductDetailFragment.newInstance(null, result.toString(), saveBitmapToTempFile(result)));
    }

    @Override
    public void possibleResultPoints(List resultPoints) {
        // ignore
    }

    @Override
    protected Integer getTitleRes() {
        return StringIds.scan_activity_scanning;
    }

    @Override
    public void onPause() {
        Logger.d("onPause");
        // Releases the camera, the screen-on flag and the key handler even when the whole activity
        // pauses, not only on fragment switches.
        onFragmentHidden();
        super.onPause();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        // Unlike pause, pauseAndWait waits until the camera is closed.
        if (barcodeView != null)
            barcodeView.pauseAndWait();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity.setKeyHandler(null);
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        trackScreen("ScanForSearchProduct");
        updateCameraState();
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity.setKeyHandler(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 91 is the request code used in updateCameraState.
        if (requestCode == 91) {
            if (grantResults.length > 0) {
                // Only an explicit CAMERA grant resumes scanning. A denial or an empty result
                // array falls through to the explanation dialog.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            permissionRequested = false;
                            updateCameraState();
                            return;
                        }
                    }
                }
            }
            // permissionRequested is still true here, so the updateCameraState call inside
            // showCameraPermissionDialog refreshes the error view without requesting again.
            new Handler().postDelayed(this::showCameraPermissionDialog, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming counts as being shown only when this scanner is the activity's current
        // navigator fragment (or there is no activity); otherwise the camera stays paused.
        if (activity == null || activity.getNavigatorFragment() instanceof ScanForSearchProductFragment) {
            onFragmentShown();
        }
    }

    /**
     * Writes the decoded frame as a quality-100 JPEG to a uniquely named file in the app cache
     * directory. Returns its absolute path, or null after logging an IOException.
     */
    private String saveBitmapToTempFile(@NonNull BarcodeResult result) {
        Bitmap image = result.getBitmap();

        File imageFile;
        try {
            imageFile = File.createTempFile(
                    "barcodeimage",  /* prefix */
                    ".jpg",         /* suffix */
                    getActivity().getCacheDir() /* directory */
            );

            FileOutputStream fos = new FileOutputStream(imageFile);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            return imageFile.getAbsolutePath();
        } catch (IOException e) {
            Log.w("ScanForSearchProduct", "Unable to create temporary file and store bitmap! " + e);
        }
        return null;
    }

    /**
     * A null context counts as no camera.
     */
    private boolean hasCamera(Context context) {
        if (context == null) {
            return false;
        } else {
            return AppUtils.hasCamera(context) || AppUtils.hasAnyCamera(context);
        }
    }

    private void onWriteBarcodeClick(View view) {
        navigateTo(SearchFragment.newInstance(0, true));
    }

    private void showCameraPermissionDialog() {
        // Runs before permissionRequested is cleared, so it only updates the error view and does
        // not request again.
        updateCameraState();
        if (getFragmentManager() != null) {
            permissionRequested = false;
            CameraPermissionDialog.newInstance().show(getFragmentManager(), CameraPermissionDialog.CAM_PERM_DIALOG);
        }
    }

    private synchronized void updateCameraState() {
        if (getContext() != null) {
            if (hasCamera(getContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and above the permission is checked at runtime. Below that it is
                    // not checked, and the scanner resumes directly.
                    boolean hasPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                    if (!hasPermission) {
                        if (!permissionRequested) {
                            permissionRequested = true;
                            String[] permissions = new String[]{Manifest.permission.CAMERA};
                            requestPermissions(permissions, 91);
                        }
                    } else if (barcodeView != null) {
                        barcodeView.resume();
                    } else {
                        // Permission is granted but no scanner view exists, so the permission
                        // error is shown instead of hiding the error layout.
                        hasPermission = false;
                    }
                    if (errorLayout != null && noCameraText != null) {
                        if (!hasPermission) {
                            errorLayout.setVisibility(View.VISIBLE);
                            noCameraText.setText(StringIds.dialog_camera_permission_title);
                        } else {
                            errorLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (barcodeView != null)
                        barcodeView.resume();
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                if (errorLayout != null && noCameraText != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                    noCameraText.setText(StringIds.scan_activity_no_camera);
                }
            }
        }
    }

    /**
     * Locks the screen to the orientation the device is held in now, and keeps that choice on
     * later calls. For example, landscape at ROTATION_270 gives REVERSE_LANDSCAPE, and portrait at
     * ROTATION_180 gives REVERSE_PORTRAIT; any other configuration falls back to LANDSCAPE.
     */
    protected void lockOrientation() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int orientation = activity.getResources().getConfiguration().orientation;
            int reverseOrientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                reverseOrientation = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                reverseOrientation = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else {
                reverseOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            requestedOrientation = reverseOrientation;
        }
        activity.setRequestedOrientation(requestedOrientation);
    }
}
