/*
 * Runs location tracking as an Android service and does the work on its own background thread. The
 * static start and stop helpers send intents, and onStartCommand turns each intent into a numbered
 * command. That command is posted to a ServiceHandler, which calls the TrackingManager on the
 * thread's looper. Bound clients get the service as a TrackingClient through TrackingBinder and
 * call the manager directly. The manager's onStart and onStop callbacks move the service into and
 * out of the foreground with a notification. All of this relies on the fields that onCreate
 * builds.
 */
package com.solrafen.snappii.service.geotracking;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.mypreviewapp.R;
import com.solrafen.snappii.gcm.NotificationChannelType;
import com.solrafen.snappii.utils.Utils;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class TrackingService extends Service implements TrackingClient, TrackingManager.Listener {

  private final static String TAG = TrackingService.class.getName();

  private static final String ACTION_STOP = "com.solrafen.snappii.ACTION.STOP";
  private static final String ACTION_START = "com.solrafen.snappii.ACTION.START";
  private static final String ACTION_CHECK = "com.solrafen.snappii.ACTION.CHECK";
  private static final String ARG_DATASOURCE_ID = "DATA_SOURCE_ID";

  /**
   * Zero is kept free as a "no command" value, which onStartCommand uses to skip posting a
   * message.
   */
  private static final int CMD_START = 100;
  private static final int CMD_STOP = 200;
  private static final int CMD_CHECK = 300;
  private static final int NOTIFICATION_ID = 248;

  private final IBinder trackingBinder = new TrackingBinder();

  @Nullable
  private TrackingManager    trackingManager;
  @Nullable
  private volatile ServiceHandler serviceHandler;
  /**
   * This is non-null only while the foreground notification is shown; onStop clears it so the next
   * onStart builds a fresh one.
   */
  @Nullable
  private Notification       notification;
  @Nullable
  private volatile Looper    looper;

  /** Starts tracking the session's data source. */
  public static void start(Context context, TrackingSession session) {
    Intent intent = new Intent(context, TrackingService.class).setAction(ACTION_START);
    // The session is packed into the intent here and read back in onStartCommand through hasResult
    // and extractResult.
    TrackingSession.putExtra(intent, session);
    context.startService(intent);
  }

  /** Stops tracking the data source. */
  public static void stop(Context context, String dataSourceId) {
    // Stopping also goes through startService, so it reaches the handler thread in order with
    // start requests.
    context.startService(new Intent(context, TrackingService.class).setAction(ACTION_STOP)
        .putExtra(ARG_DATASOURCE_ID, dataSourceId));
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // A single HandlerThread runs the commands one at a time, in the order they arrive.
    HandlerThread thread = new HandlerThread(TAG + "_TrackingServiceHandlerThread");
    thread.start();

    looper = thread.getLooper();
    serviceHandler = new ServiceHandler(looper);
    // The manager shares the handler's looper, so its work and the commands run on the same
    // thread.
    trackingManager = new TrackingManager(getApplicationContext(), looper);
    trackingManager.addListener(this);
    Timber.d("Service created");
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent == null) {
      return START_NOT_STICKY;
    }
    Timber.d("onStartCommand");
    String action = intent.getAction();
    Object extra = null;
    // The command stays 0 for an unknown action or a missing extra; for example, ACTION_STOP
    // without DATA_SOURCE_ID only logs an error.
    int command = 0;

    if (ACTION_STOP.equals(action)) {
      if (intent.hasExtra(ARG_DATASOURCE_ID)) {
        command = CMD_STOP;
        extra = intent.getStringExtra(ARG_DATASOURCE_ID);
      } else {
        Timber.e("Can't has dataSourceId");
      }
    } else if (ACTION_START.equals(action)) {
      if (TrackingSession.hasResult(intent)) {
        command = CMD_START;
        extra = TrackingSession.extractResult(intent);
      } else {
        Timber.e("Can't has TrackingSession");
      }
    } else if (ACTION_CHECK.equals(action)) {
      command = CMD_CHECK;
    }

    if (command != 0) {
      Message message = serviceHandler.obtainMessage();
      message.what = command;
      message.arg1 = startId;
      message.obj = extra;
      serviceHandler.sendMessage(message);
    }
    // With START_NOT_STICKY, the system does not recreate the service after killing its process
    // until another start intent arrives.
    return START_NOT_STICKY;
  }

  private void startCommand(TrackingSession session) {
    // Tracking is refused only when both permissions are denied; coarse location alone is enough
    // to start.
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      Timber.i("Permission denied.");
    } else {
      trackingManager.start(session);
    }
  }

  private void stopCommand(String dataSourceId) {
    trackingManager.stop(dataSourceId);
  }

  private void checkCommand() {
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return trackingBinder;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    // Returning true makes the system call onRebind when clients bind again after all of them
    // unbound.
    return true;
  }

  @Override
  public void onRebind(Intent intent) {
    Timber.i("onRebind");
  }

  @Override
  public void onDestroy() {
    Timber.d("onDestroy");
    // Pending messages are dropped before the looper quits, so no queued command runs against the
    // manager after destroy.
    serviceHandler.removeCallbacksAndMessages(null);
    looper.quit();
    trackingManager.removeListener();
    trackingManager.destroy();
    stopForeground(true);
    super.onDestroy();
  }


  @Override
  public void onLowMemory() {
    Timber.d("onLowMemory");
    super.onLowMemory();
  }

  @Override
  public void onTrimMemory(int level) {
    Timber.d("onTrimMemory");
    super.onTrimMemory(level);
  }

////////////////////////////////////////////////////////////////////////////////////
//
// TRACKING CLIENT IMPL
//
////////////////////////////////////////////////////////////////////////////////////

  @Override
  public boolean isTracked(String dataSourceId) {
    // These calls run on the caller's thread and do not go through the handler.
    return trackingManager.isTracked(dataSourceId);
  }

  @Override
  public void addCallback(ServiceCallback callback, String dataSourceId) {
    trackingManager.addCallback(dataSourceId, callback);
  }

  @Override
  public void removeCallback(ServiceCallback callback, String dataSourceId) {
    trackingManager.removeCallback(dataSourceId, callback);
  }

////////////////////////////////////////////////////////////////////////////////////
//
// TRACKING LISTENER IMPL
//
////////////////////////////////////////////////////////////////////////////////////

  @Override
  public void onStart() {
    showNotification();
  }

  @Override
  public void onStop() {
    // Passing true removes the notification along with foreground status.
    stopForeground(true);
    notification = null;
  }

////////////////////////////////////////////////////////////////////////////////////
//
// PRIVATE HELPERS
//
////////////////////////////////////////////////////////////////////////////////////

  private void showNotification() {
    // The guard keeps repeated onStart callbacks from rebuilding the notification or calling
    // startForeground again.
    if (notification == null) {
      String packageName = getApplicationContext().getPackageName();
      String appName = Utils.getApplicationName(this, packageName);
      String text = Utils.getLocalString("geotrackingIsTurnedOn", "Geotracking is turned on");
      Notification.Builder builder = new Notification.Builder(this);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // A foreground service's notification needs a channel from Android 8 on.
        String channelId = NotificationChannelType.SERVICE.getValue();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
            channelId, getString(R.string.service_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        builder.setChannelId(channelId);
      }
      builder.setContentTitle(appName);
      builder.setContentText(text);
      builder.setSmallIcon(R.drawable.notification_icon);
      notification = builder.build();
      // Assigning the flags replaces any flags the builder set and marks the notification as
      // ongoing.
      notification.flags = Notification.FLAG_ONGOING_EVENT;
      startForeground(NOTIFICATION_ID, notification);
    }
  }

////////////////////////////////////////////////////////////////////////////////////
//
// NESTED CLASSES
//
////////////////////////////////////////////////////////////////////////////////////

  private final class ServiceHandler extends Handler {
    ServiceHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      // The cast of msg.obj depends on the command: onStartCommand pairs CMD_START with a
      // TrackingSession and CMD_STOP with a data source id string.
      if (msg.what == CMD_START) {
        startCommand((TrackingSession) msg.obj);
      } else if (msg.what == CMD_STOP) {
        stopCommand((String) msg.obj);
      } else if (msg.what == CMD_CHECK) {
        checkCommand();
      } else {
        Timber.e("Unknown command: " + msg.what);
      }
    }
  }

  public class TrackingBinder extends Binder {
    /**
     * Clients get only the TrackingClient interface, which limits them to isTracked and the
     * callback methods.
     */
    public TrackingClient getService() {
      return TrackingService.this;
    }
  }
}
