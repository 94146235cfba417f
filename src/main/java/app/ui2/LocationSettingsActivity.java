/*
 * Base activity that gets a device location through the Play services location APIs.
 * connectApiClient builds and connects a client, and its connection callbacks check the
 * fine-location permission. Once that permission is present, startLocationUpdates either finds a
 * last known location at once or starts waiting. While waiting it listens for provider changes,
 * polls the fused provider, and asks the settings API whether a resolution dialog is needed; that
 * dialog reports back through onActivityResult with code 24. The inner receiver and poll task read
 * the shared apiClient, handler, pollTask and startTimeMillis fields, and onStop tears down the
 * client, receiver and polling.
 */
package app.ui2;

import app.util.AppUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.d_2;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.util.ArrayList;
import java.util.Iterator;

import app.log.Logger;
import app.res.StringIds;

/**
 * onConnected, onConnectionSuspended and onConnectionFailed all ask for fine location with
 * request code 12 when it is missing. Otherwise they
 * mark it granted before going on.
 */
public abstract class LocationSettingsActivity extends BaseShowcaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
   private GoogleApiClient apiClient;
   /**
    * Wall-clock start of the current polling round, set in startLocationUpdates. The poll task
    * ends the round once the current time passes this value plus 12000 ms.
    */
   public long startTimeMillis;
   /**
    * Replaced by a new Handler on each polling round. A no-argument Handler binds to the calling
    * thread's Looper, so startLocationUpdates must run on a thread that has one.
    */
   public Handler handler;
   private LocationSettingsActivity.LocationPollTask pollTask;
   private LocationSettingsActivity.ProviderChangeReceiver providerReceiver;
   private ArrayList pendingRequests = new ArrayList();
   /**
    * True after the permission is found or granted; false after a refused or cancelled request
    * with code 12.
    */
   private boolean permissionGranted = false;

   /**
    * Builds a new client on every call, after disconnecting the previous one. A connect exception
    * or missing Play services shows a toast and goes to dispatchFailedRequests.
    */
   public void connectApiClient() {
      // The old client is disconnected first, so repeated calls leave only one client connected.
      // Calls come after a permission grant or an OK from the settings dialog.
      if (this.apiClient != null) {
         this.apiClient.disconnect();
      }
      // The activity itself receives both the connection callbacks and the failures, and only the
      // location API is added.
      this.apiClient = (new GoogleApiClient.Builder(this))
              .addConnectionCallbacks(this)
              .addOnConnectionFailedListener(this)
              .addApi(LocationServices.API)
              .build();
      if (AppUtils.checkPlayServices(this)) {
         try {
            this.apiClient.connect();
         } catch (Exception e) {
            Logger.logException(e);
            Toast.makeText(this, StringIds.branches_missing_google_play_services, Toast.LENGTH_LONG).show();
            this.dispatchFailedRequests();
         }
      } else {
         Toast.makeText(this, StringIds.branches_missing_google_play_services, Toast.LENGTH_LONG).show();
         this.dispatchFailedRequests();
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   private void dispatchPendingRequests() {
      Iterator iterator = this.pendingRequests.iterator();

      if (iterator.hasNext()) {
         d_2.a(iterator.next());
         throw null;
      }
   }

   private void dispatchTimeoutRequests() {
      Iterator iterator = this.pendingRequests.iterator();

      if (iterator.hasNext()) {
         d_2.a(iterator.next());
         throw null;
      }
   }

   private void dispatchFailedRequests() {
      Iterator iterator = this.pendingRequests.iterator();

      if (iterator.hasNext()) {
         d_2.a(iterator.next());
         throw null;
      }
   }

   private void startLocationUpdates() {
      // Any exception from the fused provider, the receiver registration or the settings request
      // is only logged. The caller gets no failure signal.
      try {
         if (LocationServices.FusedLocationApi.getLastLocation(this.apiClient) != null) {
            Iterator iterator = this.pendingRequests.iterator();

            if (iterator.hasNext()) {
               d_2.a(iterator.next());
               throw null;
            }
         } else {
            // No location yet: watch provider changes and poll until one arrives
            // Unregistered in stopLocationUpdates; a non-null field is what tells it to
            // unregister, so a receiver already registered is kept rather than replaced.
            if (this.providerReceiver == null) {
               this.providerReceiver = this.new ProviderChangeReceiver();
               this.registerReceiver(this.providerReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
            }
            // Each round gets a fresh handler and poll task; stopLocationUpdates cancels whichever
            // task the field holds at that time.
            this.handler = new Handler();
            // Taken before the first check so that the 12-second limit counts from this point.
            this.startTimeMillis = System.currentTimeMillis();
            this.pollTask = this.new LocationPollTask();
            // The first check runs right here, before the settings request is sent; later checks
            // are posted by the task itself.
            this.pollTask.run();
            // Sent on every round that starts without a location, alongside polling; its callback
            // may open the resolution dialog.
            this.requestLocationSettings(this.apiClient, this);
         }
      } catch (Exception e) {
         Logger.logException(e);
      }

   }

   /**
    * Acts only on RESOLUTION_REQUIRED; success and every other status do nothing here. If the
    * resolution intent cannot be sent, the exception is dropped, and no dialog and no result for
    * code 24 follow.
    */
   private static void handleSettingsResult(Activity activity, LocationSettingsResult result) {
      Status status = result.getStatus();
      result.getLocationSettingsStates();
      // The settings can be fixed by showing a resolution dialog.
      if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
         try {
            // Request code 24 links the dialog's answer to onActivityResult.
            status.startResolutionForResult(activity, 24);
         } catch (IntentSender.SendIntentException e) {
         }
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // RESULT_OK rebuilds and reconnects the client. Any other result goes to
      // dispatchPendingRequests.
      if (requestCode == 24) {
         if (resultCode == Activity.RESULT_OK) {
            this.connectApiClient();
         } else {
            this.dispatchPendingRequests();
         }
      }
   }

   public void requestLocationSettings(GoogleApiClient apiClient, Activity activity) {
      // High accuracy, a 30 s interval and a 5 s fastest interval. This request is only handed to
      // the settings check; no location updates are requested with it here.
      LocationRequest request = LocationRequest.create();
      request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      request.setInterval(30000L);
      request.setFastestInterval(5000L);
      LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(request);
      builder.setAlwaysShow(true);
      // The result arrives asynchronously; the lambda keeps the activity passed in so the
      // resolution dialog can be started from it.
      LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(result -> handleSettingsResult(activity, result));
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      switch(requestCode) {
      case 12:
         // Only ACCESS_FINE_LOCATION counts. Any other result, or an empty array from a cancelled
         // request, falls through and clears permissionGranted.
         if (grantResults.length > 0) {
            // Example: permissions {ACCESS_FINE_LOCATION} with grantResults {PERMISSION_GRANTED}
            // sets the flag and reconnects. A denied result reaches the code below the loop.
            for(int i = 0; i < permissions.length; ++i) {
               if (permissions[i].equals("android.permission.ACCESS_FINE_LOCATION")) {
                  if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                     this.permissionGranted = true;
                     // Reconnecting from scratch makes the new client's onConnected see the
                     // permission, and it then calls startLocationUpdates.
                     this.connectApiClient();
                     return;
                  }
               }
            }
         }

         this.permissionGranted = false;
         Iterator iterator = this.pendingRequests.iterator();

         if (iterator.hasNext()) {
            d_2.a(iterator.next());
            throw null;
         }
      default:
      }
   }

   @Override
   public void onStop() {
      // Stops the client, receiver and polling each time the activity is stopped. Nothing in this
      // class restarts them on return, so connectApiClient has to be called again.
      this.stopLocationUpdates();
      super.onStop();
   }

   private void stopLocationUpdates() {
      if (this.apiClient != null) {
         // The field is kept, so the next connectApiClient can disconnect this client again before
         // building a new one.
         this.apiClient.disconnect();
      }

      if (this.providerReceiver != null) {
         try {
            // The field is cleared only when unregistering succeeds. unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered; that error is logged
            // and the field stays set.
            this.unregisterReceiver(this.providerReceiver);
            this.providerReceiver = null;
         } catch (IllegalArgumentException e) {
            Logger.logException(e);
         }
      }

      if (this.handler != null && this.pollTask != null) {
         // Removes only the posts still waiting; a run already in progress is not interrupted.
         this.handler.removeCallbacks(this.pollTask);
      }

   }

   @Override
   public void onConnected(Bundle connectionHint) {
      // Of the three callbacks, only this one goes on to startLocationUpdates once the permission
      // is present; the other two go to dispatchPendingRequests.
      if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
         ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 12);
      } else {
         this.permissionGranted = true;
         this.startLocationUpdates();
      }

   }

   @Override
   public void onConnectionSuspended(int cause) {
      if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
         ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 12);
      } else {
         this.permissionGranted = true;
         this.dispatchPendingRequests();
      }

   }

   @Override
   public void onConnectionFailed(ConnectionResult result) {
      if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
         ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 12);
      } else {
         this.permissionGranted = true;
         this.dispatchPendingRequests();
      }

   }

   public class ProviderChangeReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         // Restarts only when location is enabled and getLastLocation gives a non-null result.
         if (intent.getAction().matches("android.location.PROVIDERS_CHANGED") && AppUtils.isLocationEnabled(LocationSettingsActivity.this) && LocationServices.FusedLocationApi.getLastLocation(apiClient) != null) {
            startLocationUpdates();
         }

      }
   }

   public class LocationPollTask implements Runnable {
      @Override
      public void run() {
         // Polls every 100 ms for a location and gives up after 12 seconds
         if (LocationServices.FusedLocationApi.getLastLocation(apiClient) != null) {
            // A location was found: the flow restarts and takes its found-location branch, and
            // further posts of the task are cancelled.
            startLocationUpdates();
            handler.removeCallbacks(pollTask);
         } else if (System.currentTimeMillis() > startTimeMillis + 12000L) {
            dispatchTimeoutRequests();
            handler.removeCallbacks(pollTask);
         } else {
            // The next check is posted 100 ms ahead on the uptime clock, while the timeout above
            // is measured in wall-clock time.
            handler.postAtTime(this, SystemClock.uptimeMillis() + 100L);
         }
      }
   }
}
