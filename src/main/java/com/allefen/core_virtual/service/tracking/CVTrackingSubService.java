/*
 * Runs location tracking as an Android started service driven by intent actions. A start action
 * picks a map-based or distance-based worker, puts the service in the foreground and starts the
 * worker, while other actions query status or track data, toggle sound, or end, resume or stop the
 * worker. Status, track-item and track-info queries briefly enter the foreground when location
 * permissions allow, then leave it again if no worker is running. The worker reports back through
 * two listeners: one refreshes the ongoing notification while tracking, and the other turns the
 * recorded track into GPX, broadcasts it, posts a result notification and stops the service.
 */
package com.allefen.core_virtual.service.tracking;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.R;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.datastore.tracking.TrackingDiskCachedDataStore;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.feedback.CVFeedbackServiceExt;
import com.allefen.core_virtual.service.tracking.gps.CVBroadcastHelper;
import com.allefen.core_virtual.service.tracking.gps.CVTrackingDistanceWorker;
import com.allefen.core_virtual.service.tracking.gps.CVTrackingMapWorker;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.core_virtual.util.GpxUtils;
import com.allefen.core_virtual.util.PermaLog;

public class CVTrackingSubService extends Service {

	/**
	 * Action strings matched by the switch in onStartCommand; an intent whose action matches none
	 * of them falls through and is ignored.
	 */
	public static final String START_FOREGROUND_ACTION = "CVTrackingSubService:START_FOREGROUND_ACTION";
	public static final String TRACK_ITEMS_ACTION = "CVTrackingSubService:TRACK_ITEMS_ACTION";
	public static final String TRACK_INFO_ACTION = "CVTrackingSubService:TRACK_INFO_ACTION";
	public static final String GO_ACTION = "CVTrackingSubService:GO_ACTION";
	public static final String STOP_FOREGROUND_ACTION = "CVTrackingSubService:STOP_FOREGROUND_ACTION";
	public static final String END_ACTION = "CVTrackingSubService:END_ACTION";
	public static final String STATUS_FOREGROUND_ACTION = "CVTrackingSubService:STATUS_FOREGROUND_ACTION";
	public static final String SOUND_ACTION = "CVTrackingSubService:SOUND_ACTION";
	public static final String EXTRA_CLEAR_STATUS = "tracking:CLEAR_STATUS";
	public static final String EXTRA_MODULE_VIRTUAL = "tracking:MODULE_VIRTUAL";
	public static final String EXTRA_TRACKING_SUCCESS = "tracking:TRACKING_SUCCESS";
	public static final String EXTRA_SOUND_ENABLED = "tracking:SOUND_ENABLED";

	/**
	 * Shared by startForeground and updateNotification, so each periodic refresh replaces the
	 * ongoing foreground notification instead of adding a new one.
	 */
	private static final int FOREGROUND_ID = 43545;
	public static final String CHANNEL_ID = "CVTrackingService";
	/**
	 * Kept apart from FOREGROUND_ID so the result notification is not removed when
	 * stopForeground(true) drops the foreground one.
	 */
	public static final int NOTIFICATION_TRACKING_SUCCESS_ID = 5;
	public static final String EXTRA_DISTANCE = "tracking:distance";
	public static final String EXTRA_MAP = "tracking:map";
	/**
	 * Minimum milliseconds between notification refreshes; the check is strictly greater, so a
	 * refresh exactly 5000 ms after the last one is skipped.
	 */
	private static final long NOTIFICATION_UPDATE_INTERVAL = 5000L;


	/**
	 * Current worker; null until the first successful start, and set back to null only inside
	 * stopThread's stop callback.
	 */
	private CVTrackingWorker<Location> trackingThread;
	private CVFeedbackService feedbackService;
	/**
	 * Created in onCreate so it exists before any onStartCommand branch broadcasts through it.
	 */
	private CVBroadcastHelper<Location> CVBroadcastHelper;
	private TrackingDataStore trackingDataStore;

	/**
	 * Time of the last notification refresh, reset when a worker starts so the first refresh comes
	 * more than five seconds later.
	 */
	private long lastNotificationUpdate = 0;


	@Override
	public void onCreate() {
		super.onCreate();

		CVBroadcastHelper = new CVBroadcastHelper<>(this);
		PermaLog.d(this, "CVTRackingSubService onCreate");
	}

	@Override
	public void onDestroy() {
		PermaLog.d(this, "CVTRackingSubService onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PermaLog.d(this,"CVTRackingSubService onStartCommand");

		// A null intent arrives when the system restarts this START_STICKY service; nothing is
		// started then.
		if (intent != null && intent.getAction() != null) {
			PermaLog.d(this, "CVTrackingSubService.onStartCommand action: " + intent.getAction() + "\n" + intent);

			switch (intent.getAction()) {
				case START_FOREGROUND_ACTION:
					startThread(intent);
					break;

				// The three query branches follow the same pattern: enter the foreground if
				// possible, broadcast, then leave the foreground only if it was entered here and
				// no worker is running.
				case STATUS_FOREGROUND_ACTION: {
					boolean wasForeground = ensureForeground();
					sendStatus();
					endEnsureForeground(wasForeground);
				}
					break;

				case TRACK_ITEMS_ACTION: {
					boolean wasForeground = ensureForeground();
					CVTrackList tl = getTrackingDataStore().getAll();
					CVBroadcastHelper.sendTrackItems(tl);
					endEnsureForeground(wasForeground);
				}
					break;

				case TRACK_INFO_ACTION: {
					boolean wasForeground = ensureForeground();
					CVTrackList tl = getTrackingDataStore().getInfo();
					CVBroadcastHelper.sendTrackInfo(tl);
					endEnsureForeground(wasForeground);
				}
					break;

				case STOP_FOREGROUND_ACTION:
					// Without the extra, the stored status is left untouched.
					stopThread(intent.getBooleanExtra(EXTRA_CLEAR_STATUS, false));
					break;

				case SOUND_ACTION:
					getFeedbackService().setSound(intent.getBooleanExtra(EXTRA_SOUND_ENABLED, true));
					break;

				// Ends the worker with an OK status; the end listener set in
				// setTrackingThreadListeners then builds the GPX and stops the service.
				case END_ACTION: {
					if (trackingThread != null) {
						trackingThread.stop(CVTrackingStatus.END_OF_TRACKING_OK);
					}
				}
					break;

				case GO_ACTION:
					if (trackingThread != null) {
						trackingThread.go();
					}
					break;
			}
		}

		return START_STICKY;
	}

	/**
	 * Enters the foreground only on Android Q or later with all location permissions, passing the
	 * location service type. Below Q the flags stay 0, so it returns false and the service stays
	 * in the background.
	 */
	private boolean ensureForeground() {
		// Obtener los flags necesarios
		int foregroundServiceTypeFlags = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (hasLocationPermissions()) {
				foregroundServiceTypeFlags |= ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION;
			}
		}

		// Hacemos foreground con location
		if (foregroundServiceTypeFlags != 0) {
			startForeground(FOREGROUND_ID, buildForegroundNotification(), foregroundServiceTypeFlags);
			return true;
		}
		return false;
	}

	private void endEnsureForeground(boolean wasForeground) {
		// A running tracking session keeps its notification; only a foreground entered just for a
		// query is dropped.
		if (wasForeground && (trackingThread == null || !trackingThread.isRunning())) {
			this.stopForeground(true);
		}
	}

	private void startThread(Intent intent) {
		// Verificar permisos antes de crear la notificación
		if (hasLocationPermissions()) {
			// A start while a worker is running is ignored, so repeated start intents do not
			// create a second worker.
			if (trackingThread == null || !trackingThread.isRunning()) {
				// -1 when the extra is missing; a map extra, when present, takes precedence over
				// the distance.
				long distance = intent.getLongExtra(EXTRA_DISTANCE, -1);
				CVMap map = (CVMap) intent.getSerializableExtra(EXTRA_MAP);

				// The service enters the foreground before the worker is created and started.
				startForeground(FOREGROUND_ID, buildForegroundNotification());
				lastNotificationUpdate = System.currentTimeMillis();

				if (map != null) {
					trackingThread = new CVTrackingMapWorker(getApplicationContext(), getFeedbackService(), getTrackingDataStore(), map);
				} else {
					trackingThread = new CVTrackingDistanceWorker(getApplicationContext(), getFeedbackService(), getTrackingDataStore(), distance);
				}

				setTrackingThreadListeners();
				trackingThread.start();
			}
		} else {
			// Without permissions the service stops itself without ever entering the foreground.
			Log.e("CVTrackingSubService", "No se tienen los permisos de ubicación necesarios.");
			stopSelf();
		}
	}

	/**
	 * All three permissions are required; the background permission is only checked on Q or later
	 * and counts as granted below it.
	 */
	private boolean hasLocationPermissions() {
		boolean hasFineLocationPermission = ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

		boolean hasCoarseLocationPermission = ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

		boolean hasBackgroundLocationPermission = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			hasBackgroundLocationPermission = ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
		}

		return hasFineLocationPermission && hasCoarseLocationPermission && hasBackgroundLocationPermission;
	}

	private void setTrackingThreadListeners() {
		trackingThread.setOnEndTrackingListener(ended -> {
			PermaLog.d(this,"END OF TRACKING");
			// The null check skips the GPX broadcast when the field has already been cleared, for
			// example by stopThread's callback.
			PermaLog.d(this,"END STATUS: " + (trackingThread == null ? "NULL" : trackingThread.getStatus()));
			if (trackingThread != null) {
				sendToServerAndStop(ended);
			}
		});

		// Listener para enviar el estado del tracking en la notificación
		trackingThread.setOnStatusSenderListener(() -> {
			// Verifica que el estado sea TRACKING
			if (trackingThread != null &&
					trackingThread.getStatus() == CVTrackingStatus.TRACKING &&
					System.currentTimeMillis() - lastNotificationUpdate > NOTIFICATION_UPDATE_INTERVAL) {

				// Example: refreshes at 0 ms and 5001 ms pass, but a call at 9000 ms is skipped
				// because only 3999 ms have passed since the last one.
				lastNotificationUpdate = System.currentTimeMillis();
				updateNotification();  // Actualiza la notificación en lugar de enviar estado
			}
		});
	}

	/**
	 * With a running worker, cleanup is deferred to the worker's stop callback. Otherwise it
	 * happens at once, so the service always stops itself either way.
	 */
	private void stopThread(boolean clearStatus) {
		PermaLog.d(this,"Stopping thread, clear? " + clearStatus);
		if (trackingThread != null && trackingThread.isRunning()) {
			trackingThread.stop(() -> {
				trackingThread = null;

				if (clearStatus) {
					getTrackingDataStore().setCurrentStatus(CVTrackingStatus.IDLE);
				}

				// Quitamos el foreground para que la notif se pueda quitar
				stopForeground(true);
				stopSelf();
			});
		} else {
			if (clearStatus) {
				getTrackingDataStore().setCurrentStatus(CVTrackingStatus.IDLE);
			}
			stopForeground(true);
			stopSelf();
		}
	}

	/**
	 * Values from a live worker take precedence. Without one, a stored status that is neither IDLE
	 * nor an end state is reported as IDLE, since no session can be running, and the numeric
	 * fields stay at -1.
	 */
	private void sendStatus() {
		CVTrackingStatus cvTrackingStatus = getTrackingDataStore().getCurrentStatus();

		Location lastLocation = null;
		double pace = -1;
		double distanceTraveled = -1;
		double distanceProgress = -1;
		long startTime = -1;

		if (trackingThread != null) {
			cvTrackingStatus = trackingThread.getStatus();
			lastLocation = trackingThread.getLastLocation();
			distanceTraveled = trackingThread.getDistanceTraveled();
			startTime = trackingThread.getStartTime();
			pace = trackingThread.getPace().get100m();
			distanceProgress = trackingThread.getDistanceProgress();
		} else {
			if (cvTrackingStatus != CVTrackingStatus.IDLE &&
					cvTrackingStatus != CVTrackingStatus.END_OF_TRACKING_OK &&
					cvTrackingStatus != CVTrackingStatus.END_OF_TRACKING_OK_WARNING &&
					cvTrackingStatus != CVTrackingStatus.END_OF_TRACKING_KO &&
					cvTrackingStatus != CVTrackingStatus.END_OF_TRACKING_CANCELED &&
					cvTrackingStatus != CVTrackingStatus.END_OF_TRACKING_INVALID)
			{
				cvTrackingStatus = CVTrackingStatus.IDLE;
			}
		}

		// Covers a store that holds no status yet.
		if (cvTrackingStatus == null) {
			cvTrackingStatus = CVTrackingStatus.IDLE;
		}

		CVBroadcastHelper.sendStatus(cvTrackingStatus, lastLocation, startTime, distanceTraveled, pace, distanceProgress);
	}


	/**
	 * A GPX broadcast is made only when the track has items and the status is not INVALID. OK and
	 * OK_WARNING post a success notification, KO posts a failure one, and CANCELED is broadcast
	 * without any notification. In every case the foreground ends and the service stops.
	 */
	private void sendToServerAndStop(CVTrackingStatus status) {
		// Reads the field directly; startThread has already filled it through getTrackingDataStore
		// when it built the worker.
		CVTrackList tl = trackingDataStore.getAll();
		if (tl != null && tl.getItems() != null && tl.getItems().size() > 0 &&
				status != CVTrackingStatus.END_OF_TRACKING_INVALID) {
			String gpx = GpxUtils.fromTrackList(tl, this);
			CVBroadcastHelper.sendTrackFinished(gpx , status);

			if (status == CVTrackingStatus.END_OF_TRACKING_OK || status == CVTrackingStatus.END_OF_TRACKING_OK_WARNING) {
				showNotification(true);
			} else if (status == CVTrackingStatus.END_OF_TRACKING_KO) {
				showNotification(false);
			}
		}

		// Quitamos el foreground para que la notif se pueda quitar
		stopForeground(true);
		stopSelf();
	}

	private void showNotification(boolean success) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if(mNotificationManager == null){
			return;
		}
		mNotificationManager.notify(NOTIFICATION_TRACKING_SUCCESS_ID, buildResultNotification(success));
	}

	/**
	 * Re-reads the factory on every call, so a newer factory instance replaces the cached store.
	 * The disk-cached fallback is created only when nothing else is available and is reused
	 * afterwards.
	 */
	private TrackingDataStore getTrackingDataStore() {
		if (CVServiceFactory.getLastInstance() != null) {
			trackingDataStore = CVServiceFactory.getLastInstance().provideTrackingDataStore();
		}

		if (trackingDataStore == null) {
			trackingDataStore = new TrackingDiskCachedDataStore(this);
		}

		return trackingDataStore;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Same lookup as getTrackingDataStore; the fallback is built with a null first argument and
	 * this service as context.
	 */
	private CVFeedbackService getFeedbackService() {
		if (CVServiceFactory.getLastInstance() != null) {
			feedbackService = CVServiceFactory.getLastInstance().provideFeedbackService();
		}

		if (feedbackService == null) {
			feedbackService = new CVFeedbackServiceExt(null, this);
		}

		return feedbackService;
	}

	/**
	 * Pending intent para poder ejecutar la app cuando pulsemos sobre la notificación.
	 *
	 * @param success si el resultado fue exitoso o no acabado. Si es null, entonces está aún trackeando
	 * @return PendingIntent para usar en la Notificación
	 */
	private PendingIntent buildPendingIntent(@Nullable Boolean success) {
		// May be null when the package has no launch activity; the extras are then skipped.
		Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
		if (notificationIntent != null) {
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			// Marks the launch as coming from this module; the success extra is added only for
			// result notifications.
			notificationIntent.putExtra(EXTRA_MODULE_VIRTUAL, true);

			if (success != null) {
				notificationIntent.putExtra(EXTRA_TRACKING_SUCCESS, success);
			}
		}
		// Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
		// PendingIntent, so the most recent extras win. From Android S onward, mutability must be
		// stated explicitly.
		return PendingIntent.getActivity(this, 0, notificationIntent,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Construye el canal para la notificación, así como sus propiedades.
	 */
	private void buildNotificationChannel() {

		// Notification channel
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Created with HIGH importance, but the importance is lowered to LOW before
			// registration, and LOW is what takes effect.
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);

			if (mgr == null) {
				return;
			}

			mChannel.setDescription(CHANNEL_ID);
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.YELLOW);
			// Pattern of off/on times in milliseconds: no delay, vibrate 500, pause 250, vibrate
			// 500.
			long[] vibrationPattern = {0, 500, 250, 500};
			mChannel.setVibrationPattern(vibrationPattern);
			mChannel.enableVibration(true);
			mChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
			mChannel.setSound(null, null);
			// Called before every notification is built; registering a channel whose ID already
			// exists does not reset the importance the user has set on it.
			mgr.createNotificationChannel(mChannel);
		}
	}

	/**
	 * Construye la notificación que aparecerá cuando se esté tracking.
	 *
	 * @return Notificación a notificar
	 */
	private Notification buildForegroundNotification() {

		// Notification channel
		buildNotificationChannel();

		// Notification builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);

		// The ongoing flag keeps the notification from being swiped away while tracking; passing
		// null leaves the success extra out.
		builder.setOngoing(true)
				.setContentTitle(getString(R.string.vv_tracking))
				.setContentText(getString(R.string.vv_tracking_msg))
				.setSmallIcon(R.drawable.ic_directions_run_black_24dp)
				.setTicker(getString(R.string.vv_tracking))
				.setContentIntent(buildPendingIntent(null));

		return builder.build();
	}

	/**
	 * Same as buildForegroundNotification, but the text holds the formatted distance and elapsed
	 * time.
	 */
	private Notification buildForegroundNotificationWithStatus(String distance, String time) {
		buildNotificationChannel();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);

		builder.setOngoing(true)
				.setContentTitle(getString(R.string.vv_tracking))
				.setContentText(getString(R.string.vv_tracking_status, distance, time))  // Mostrar el estado
				.setSmallIcon(R.drawable.ic_directions_run_black_24dp)
				.setTicker(getString(R.string.vv_tracking))
				.setContentIntent(buildPendingIntent(null));

		return builder.build();
	}

	/**
	 * Only called from the status listener after its non-null and TRACKING checks, so the worker
	 * fields are available.
	 */
	private void updateNotification() {
		// Usa NotificationManager para actualizar la notificación
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotificationManager == null) {
			return;
		}

		// Actualiza la notificación con los nuevos datos
		mNotificationManager.notify(FOREGROUND_ID, buildForegroundNotificationWithStatus(
				DistanceUtils.metersToHuman(trackingThread.getDistanceTraveled()),
				DateTimeUtils.millisToHuman(System.currentTimeMillis() - trackingThread.getStartTime())));
	}

	/**
	 * Construye la notificación que aparecerá cuando se haya acabado el tracking.
	 *
	 * @param success si fue exitoso o no
	 * @return Notificación a notificar
	 */
	private Notification buildResultNotification(boolean success) {

		// Notification channel
		buildNotificationChannel();

		// Notification builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);

		// Dismissible and auto-cancelled on tap, unlike the ongoing tracking notification; a
		// failure shows the warning icon.
		builder.setOngoing(false)
				.setAutoCancel(true)
				.setContentTitle(getString(R.string.vv_tracking_done))
				.setContentText(getString(success ? R.string.vv_end_tracking_msg_ok : R.string.vv_end_tracking_msg_ko))
				.setSmallIcon(success ? R.drawable.ic_directions_run_black_24dp : R.drawable.ic_warning_black_24dp)
				.setTicker(getString(R.string.vv_tracking_done))
				.setContentIntent(buildPendingIntent(success));

		return builder.build();
	}
}
