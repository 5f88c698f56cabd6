/*
 * Home screen that launches the backup, restore, schedule and device screens and shows the
 * progress of a running job. Every launch that needs storage first checks that a media account is
 * set, and otherwise shows the account dialog. A ProgressPoller posted on the shared handler runs
 * each second. It reads the job id from ApplicationInstance and calls updateJobProgress, which
 * fills the horizontal progressDialog from the job database. On resume the screen decides whether
 * to verify the campaign through CampaignTask or CampaignService, and restarts the job service for
 * a job that is still set. The background tasks lock orientation while their spinner is up and
 * unlock it when they finish.
 */
package com.valbelix.tbp.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.campaign.CampaignService;
import com.valbelix.tbp.db.JobDbHelper;
import com.valbelix.tbp.domain.Campaign;
import com.valbelix.tbp.domain.Device;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntryDetail;
import com.valbelix.tbp.domain.Offer;
import com.valbelix.tbp.domain.Session;
import com.valbelix.tbp.job.JobServiceHelper;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.ui.AppModelDataMap;
import com.valbelix.tbp.ui.CustomWindow;
import com.valbelix.tbp.ui.about.About;
import com.valbelix.tbp.ui.backup.Backup;
import com.valbelix.tbp.ui.mydevices.MyDevices;
import com.valbelix.tbp.ui.restore.Restore;
import com.valbelix.tbp.ui.schedule.Schedules;
import com.valbelix.tbp.ui.settings.Prefs;
import com.valbelix.tbp.ui.update.UpdateTruBackup;
import com.valbelix.tbp.ui.viewstatus.ViewStatus;
import com.valbelix.tbp.ui.viewstatus.details2.ViewStatusDetails;
import com.valbelix.tbp.ui.widget.common.CustomDialogMedia;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.ByteUtil;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.MarshalUtils;
import com.valbelix.tbp.util.StringUtils;

import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;

/**
 * Application home screen with the main actions and running job progress
 */
public class Dashboard extends CustomWindow {
	
	private LinearLayout headerLayout;
	private ImageView firstImage;
	private ImageView fourthImage;
	private ImageView thirdImage;
	private ImageView secondImage;
    private ImageView animatedImage;
    LinearLayout bannerLayout;

	private ProgressDialog loadingDialog;

	Handler handler = new Handler();
	private boolean hasStarted = false;

	AnimationDrawable animation;

	/**
	 * Shared with ProgressPoller, which dismisses this dialog and resets its range once no job is
	 * running.
	 */
	ProgressDialog progressDialog;

	/**
	 * Built once in onCreate; updateJobProgress stays quiet only while this instance is showing,
	 * not while the dialogs built by showExitDialog are showing.
	 */
	AlertDialog exitDialog;

	boolean isPolling = false;
	private boolean isPaused = false;

	/**
	 * Holds this activity and keeps reposting itself on handler until onDestroy removes it.
	 */
	private Runnable pollTask = new ProgressPoller(this);

	/**
	 * Records whether the banner was last animated in, so showBanner and hideBanner each act only
	 * on a real change of state.
	 */
	private boolean bannerShown = false;
	private boolean shouldShowBanner = true;
	private boolean campaignChecked = false;
	
	/**
	 * Default onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitle("");
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		// Initialised before any view work, because onResume and the open methods read job, media
		// and campaign state from this instance.
		ApplicationInstance.getInstance().init(getApplicationContext());
		setContentView(R.layout.dashboard);
		bannerLayout = (LinearLayout) findViewById(R.id.bannerLayout);
		firstImage = (ImageView) findViewById(R.id.imageA);
		secondImage = (ImageView) findViewById(R.id.imageB);
		thirdImage = (ImageView) findViewById(R.id.imageC);
		fourthImage = (ImageView) findViewById(R.id.imageD);
		animatedImage = (ImageView) findViewById(R.id.imageAA);
		animatedImage.setBackgroundResource(R.drawable.animation);
		animatedImage = (ImageView) findViewById(R.id.imageAA);
		animatedImage.setBackgroundResource(R.drawable.animation);
		// frame animation shown while a job is running
		animation = (AnimationDrawable) animatedImage.getBackground();
		bannerLayout.setOnClickListener(new CampaignStartListener(this));
		firstImage.setOnClickListener(new BackupClickListener(this));
		secondImage.setOnClickListener(new DevicesClickListener(this));
		thirdImage.setOnClickListener(new SchedulesClickListener(this));
		fourthImage.setOnClickListener(new MyDevicesClickListener(this));
		
		loadingDialog = new DashboardProgressDialog(this, this);
		// Not cancelable, so the back key cannot close it.
		loadingDialog.setCancelable(false);
		loadingDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.exit), new DashboardRestartListener(this));

		progressDialog = new DashboardBusyDialog(this, this);
		// Horizontal style, so updateJobProgress can show a count against a maximum.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.open), new OpenStatusListener(this));
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.exit), new ResumeDialogListener(this));
		progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.refresh), new DashboardRefreshListener(this));

		exitDialog = new AlertDialog.Builder(this).setTitle(R.string.confirm).setMessage(R.string.confirm_exit)
				.setPositiveButton(R.string.yes, new JobStopIfRunningDialogListener(this))
				.setNegativeButton(R.string.no, new DialogResumeListener(this))
				.create();
		
		headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
		headerLayout.setOnClickListener(new ViewStatusClickListener(this));
		if(shouldShowBanner){
			showBanner();
		}
		else {
			hideBanner();
		}
	}

	/**
	 * Builds a new dialog on each call, so it is never the exitDialog field that updateJobProgress
	 * checks.
	 */
	final void showExitDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.confirm).setMessage(R.string.confirm_exit)
				.setPositiveButton(R.string.yes, new JobStopDialogListener(this))
				.setNegativeButton(R.string.no, new DialogResumeWithFlagListener(this)).create()
				.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The data of the launching intent, if any, is only logged.
		Uri uri = getIntent().getData();
		
		if (uri != null) {
			Log.i("Dashboard:onResume", uri.toString());
			LoggerUtil.logMessage(getApplicationContext(), Level.INFO, "Dashboard:onResume: " + uri.toString());
		}

		ApplicationInstance in = ApplicationInstance.getInstance();
		// A matching signature or an installed campaign app hides the banner and skips
		// verification entirely.
		if (in.isSignatureMatch() || in.hasCampaignApp(getApplicationContext())){
			bannerLayout.setVisibility(View.GONE);
		} else if (in.getCampaign().getError() == -1 && !campaignChecked){
			// checked once per screen: without accounts or network the answer stays unverified,
			// and the upgrade screen would reopen on every resume
			campaignChecked = true;
			// When already installed, verification is left to CampaignService; otherwise
			// CampaignTask runs with promptUpdate set, so an unregistered answer opens the update
			// screen.
			if (in.isInstalled()){
				startService(new Intent(this.getApplicationContext(), CampaignService.class));
			} else {
				// executeOnExecutor exists only from API 11, where plain execute runs tasks one at
				// a time on a single thread; the pool lets this task run beside others.
				if (Build.VERSION.SDK_INT >= 11) {
					new CampaignTask(this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new CampaignTask(this, true).execute();
				}
			}
		}

		// A job id of -1 means no job; any larger id has the job service restarted every time the
		// screen resumes.
		long jobId = in.getJobId();
		if (jobId > -1){
			JobServiceHelper.startJob(this.getApplicationContext(), jobId);
		}
		Settings.a(this, getString(R.string.facebook_app_id));
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Dismissed so the dialog does not outlive the paused window; the poller calls show
			// again once a tick finds it hidden while a job is running.
			if (progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			LoggerUtil.logException(getApplicationContext(), Level.SEVERE, e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Removing first keeps a second onStart from doubling the loop; onStop leaves the loop
		// running, and only onDestroy removes it.
		handler.removeCallbacks(pollTask);
		handler.postDelayed(pollTask, 1000);

		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null){
			handler.removeCallbacks(pollTask);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Open Jobs details list
	 * 
	 * @param jobId
	 */
	void openJobDetails(long jobId) {
		Intent intent = new Intent();
		intent.putExtra("job_id", jobId);
		intent.setClass(Dashboard.this, ViewStatusDetails.class);
		startActivity(intent);
	}

	/**
	 * Start Backup Page
	 */
	final void openBackup() {
		// An empty media string means no storage account is set yet.
		String media = ApplicationInstance.getInstance().getMedia();
		if (media.length() == 0){
			showAccountRequiredDialog();
		} 
		else {
			AppModelDataMap.getInstance().clear();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), Backup.class);
			startActivity(intent);
		}
	}

	/**
	 * Load the backed up devices and start Restore Page
	 */
	final void openDevices() {
		String media = ApplicationInstance.getInstance().getMedia();
		if (media.length() == 0){
			showAccountRequiredDialog();
		} 
		else {
			// The shared model is cleared, then DevicesList reads the media root off the main
			// thread and hands the names to selectDevice.
			AppModelDataMap.getInstance().clear();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new DevicesList(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new DevicesList(this).execute();
			}
		}

	}

	/**
	 * StartView Status Page
	 */
	final void openViewStatus() {
		Intent intent = new Intent();
		intent.setClass(this, ViewStatus.class);
		startActivity(intent);
		// The new screen zooms in while this one fades out.
		overridePendingTransition(R.anim.zoom, android.R.anim.fade_out);
	}

	/**
	 * Show Account Dialog - when no media account is set
	 */
	private void showAccountRequiredDialog() {
		new CustomDialogMedia(this).show();		
	}

	/**
	 * Start Restore Page
	 * 
	 * @param sessionId
	 * @param deviceId
	 */
	void openRestore(String sessionId, String deviceId) {
		Intent intent = new Intent();
		// The restore screen reads these two extras; device_name carries either a raw name from
		// the media root or the local device info.
		intent.putExtra("session_id", sessionId);
		intent.putExtra("device_name", deviceId);
		
		intent.setClass(getApplicationContext(), Restore.class);
		startActivity(intent);
	}

	/**
	 * Start Schedule Job Page
	 */
	final void openSchedules() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), Schedules.class);
		startActivity(intent);
	}

	/**
	 * Start My Devices Page
	 */
	final void openMyDevices() {
		String media = ApplicationInstance.getInstance().getMedia();
		if (media.length() == 0){
			showAccountRequiredDialog();
		} else {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MyDevices.class);
			startActivity(intent);
		}
	}

	/**
	 * Start Settings Page
	 */
	final void openPrefs() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), Prefs.class);
		startActivity(intent);
	}

	final void openUpdate(){
		Intent intent = new Intent();
		intent.setClass(Dashboard.this, UpdateTruBackup.class);
		startActivity(intent);
	}

	/**
	 * The annotation covers setShowAsAction, which exists only from API 11.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		/** Inflating the current activity's menu */
		getMenuInflater().inflate(R.menu.menu_main, menu);

		// Items 3001 to 3004 use ids local to this screen, and onOptionsItemSelected matches the
		// same literals, so both must change together.
		SubMenu subMenu = menu.addSubMenu("Options");

		subMenu.add(0, 3001 ,1,R.string.menu_rate).setIcon(R.drawable.ic_menu_rate);
		subMenu.add(0,3002,2,R.string.menu_feedback).setIcon(R.drawable.ic_menu_feedback);
		subMenu.add(0,3003,3,R.string.menu_support).setIcon(R.drawable.ic_menu_support);
		subMenu.add(0,3004,4,R.string.menu_about).setIcon(R.drawable.ic_menu_about);

		// getItem returns the submenu's own entry in the bar, which gets the overflow icon.
		MenuItem subMenuItem = subMenu.getItem();
		subMenuItem.setIcon(R.drawable.ic_menu_more2);
		// always show as action
		subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		/** Handling the click events associated with the menu items */
		switch (item.getItemId()) {
		case R.id.action_settings:
			openPrefs();
			break;

		case 3001:
			ApplicationUtils.openMarketPage(this);
			break;

		case 3002:
			String[] TO = { "support@vendor.example" };
			ApplicationUtils.sendEmail(this.getApplicationContext(), TO, getResources().getString(R.string.email_feedback_subject),
					getResources().getString(R.string.email_feedback_body),Uri.EMPTY);
			break;

		case 3003:
			ApplicationUtils.sendSupportEmail(this.getApplicationContext());
			break;
		case 3004:
			openAbout();
			break;
		// Unhandled ids go to the superclass; handled ones return true to consume the click.
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void openAbout() {
		Intent intent = new Intent();
		intent.setClass(this.getApplicationContext(), About.class);
		startActivity(intent);
	}

	synchronized void updateJobProgress(long jobId) {
		// Does nothing while the exitDialog field is showing, so progress never pops up over the
		// exit confirmation.
		if (exitDialog != null && exitDialog.isShowing()){
			//noop
		} else {
			JobDbHelper helper = ApplicationInstance.getInstance().getJobDbHelper(getApplicationContext());
			if (helper != null){
				JobEntry entry = helper.findEntry(jobId);
				if (entry != null){
					// A cancelled or finished job only closes the dialog; the poller keeps calling
					// here until the job id returns to -1.
					if (entry.getState() == JobEntry.State.CANCEL || entry.getState() == JobEntry.State.FINISH){
						if (progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					} else {
						progressDialog.setTitle(entry.getType().getLabel() + " " + entry.getStatus().getLabel());

						// Counts are summed over all detail rows of the job: rows of 10 of 40 and
						// 5 of 20 give progress 15 of 60.
						int total = 0;
						int current = 0;
						for (JobEntryDetail obj : ApplicationInstance.getInstance().getJobDetailsDbHelper(this.getApplicationContext()).queryByJobId(entry.getId())) {
							total += obj.getTotalCount();
							current += obj.getCount();
						}

						// Reset first, so a job with no counted work shows an empty bar of 1
						// instead of the previous job's numbers.
						progressDialog.setMax(1);
						progressDialog.setProgress(0);

						if (total > 0){
							progressDialog.setMax(total);
							progressDialog.setProgress(current);
						}
						// The dialog text is the message for the entry's error code, replaced on
						// every tick.
						String message = ApplicationUtils.getErrorMessage(getApplicationContext(), entry.getErrorCode());
						progressDialog.setMessage(message);

						// Shown only when hidden, so each tick updates the open dialog in place.
						if (progressDialog != null && !progressDialog.isShowing()){
							progressDialog.show();
						}
					}
				}
			}
		}
	}


	private void showBanner() {
		if (bannerLayout != null && !bannerShown) {
			this.animateViewIn(bannerLayout, false);
			bannerShown = !bannerShown;
		}
	}
	
	private void hideBanner() {
		if (bannerLayout != null && bannerShown) {
			animateViewOut(bannerLayout, false);
			bannerShown = !bannerShown;
		}
	}
	
	/**
	 * anim_top picks the slide from the top; the callers in this class always pass false, which
	 * gives slide_down.
	 */
	private void animateViewIn(View linearDownload, boolean anim_top) {
		int anim_open = R.anim.slide_down;

		if (anim_top) {
			anim_open = R.anim.slide_up_from_top;
		}

		Animation slideUpIn = AnimationUtils.loadAnimation(this, anim_open);
		linearDownload.startAnimation(slideUpIn);
		linearDownload.setVisibility(View.VISIBLE);

	}
	
    /**
     * INVISIBLE keeps the banner's space in the layout, unlike the GONE used when a campaign is
     * registered.
     */
    private void animateViewOut(View linearDownload, boolean anim_top) {
        int anim_close = R.anim.slide_up;

        if (anim_top) {
            anim_close = R.anim.slide_down_to_top;
        }

        Animation slideDownOut = AnimationUtils.loadAnimation(this, anim_close);
        linearDownload.startAnimation(slideDownOut);
        linearDownload.setVisibility(View.INVISIBLE);
    }

	/**
	 * Posts the device's account emails to campaign_verify_url and stores the returned Campaign in
	 * ApplicationInstance; promptUpdate decides whether an unregistered answer opens the update
	 * screen.
	 */
	public static class CampaignTask extends AsyncTask<Void, Void, Campaign>{

		String verifyUrl;
		private ProgressDialog progressDialog;
		final Dashboard dashboard;
		private boolean promptUpdate = true;
		/**
		 * Both timeouts are in milliseconds, 30 seconds each.
		 */
		int connectTimeout = 30000;
		int socketTimeout = 30000;
		public CampaignTask(Dashboard dashboard, boolean promptUpdate){
			this.dashboard = dashboard;
			this.promptUpdate = promptUpdate;
			this.verifyUrl = dashboard.getString(R.string.campaign_verify_url);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Orientation is locked so a rotation does not rebuild the activity under the open
			// spinner; handleCampaign unlocks it.
			ApplicationUtils.lockOrientationToCurrent(dashboard);

			progressDialog = ProgressDialog.show(dashboard, null, dashboard.getString(R.string.init_msg), true, true);
			// Overrides the cancelable flag passed to show, so the back key cannot close the
			// spinner.
			progressDialog.setCancelable(false);
		}

		protected Campaign verifyCampaign(Void... params) {

			AndroidHttpClient client = null;

			Campaign campaign = null;

			try {
				List<String> accounts = ApplicationUtils.getAccountEmails(dashboard.getApplicationContext());
				campaign = new Campaign();
				campaign.setList(accounts);

				// With no accounts the result is unregistered, and no network call is made.
				if (accounts == null || accounts.isEmpty()){
					LoggerUtil.logMessage(dashboard.getApplicationContext(), Level.WARNING, "No Accounts in device to register");
					campaign.setRegistered(false);
					return campaign;
				}

				client = AndroidHttpClient.newInstance("Android");

				HttpConnectionParams.setConnectionTimeout(client.getParams(), connectTimeout);
				HttpConnectionParams.setSoTimeout(client.getParams(), socketTimeout);

				HttpPost request = new HttpPost(verifyUrl);
				request.setHeader("Accept", "application/json");
				request.setHeader("Content-Type", "application/json");
				// The request body is the Campaign, which carries only the account list.
				String jsonString = MarshalUtils.toJson(campaign);

				HttpEntity entity = new StringEntity(jsonString);
				request.setEntity(entity);

				HttpResponse response = client.execute(request);
				int statusCode = response.getStatusLine().getStatusCode();

				InputStream urlStream = response.getEntity().getContent();
				// The reply is read whole as Latin-1 and its surrounding quotes are stripped
				// before it is parsed into a fresh Campaign.
				String json = StringUtils.stripQuotes(ByteUtil.toLatin1String(ByteUtil.readAll(urlStream)));

				campaign = (Campaign) MarshalUtils.fromJson(json, Campaign.class);
			} catch (Exception e) {
				LoggerUtil.logException(dashboard.getApplicationContext(), Level.SEVERE, e);
				// Any failure falls back to the Campaign already held by ApplicationInstance.
				campaign = ApplicationInstance.getInstance().getCampaign();
			} finally {
				// Close failures are swallowed, including when no client was made on the
				// no-accounts return, so they cannot replace the result.
				try{client.close();} catch(Exception e){}
			}
			return campaign;
		}

		@Override
		protected Campaign doInBackground(Void... params) {
			return verifyCampaign(params);		
		}
		protected void onPostExecute(Campaign campaign){
			handleCampaign(campaign);
		}

		/**
		 * Runs on the main thread; the result is stored before isRegistered is read, and a
		 * registered campaign hides the banner.
		 */
		protected void handleCampaign(Campaign campaign){
			super.onPostExecute(campaign);
			try {
				ApplicationInstance.getInstance().setCampaign(campaign);
				LoggerUtil.logMessage(dashboard.getApplicationContext(), Level.INFO, MarshalUtils.toJson(campaign));

				if (campaign.isRegistered()){
					dashboard.bannerLayout.setVisibility(View.GONE);
				} else if (promptUpdate){
					dashboard.openUpdate();
				}
			} catch (Exception e) {
				LoggerUtil.logException(dashboard.getApplicationContext(), Level.SEVERE, e);
			}
			// closed also when the answer was empty (campaign null)
			if (progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			progressDialog = null;

			// Unlocks orientation after the dialog is gone, matching the lock taken in
			// onPreExecute.
			ApplicationUtils.unlockOrientation(dashboard);	
		}
	}
	/**
	 *  Check Offers List
	 */
	public static class CheckOfferTask extends AsyncTask<Void, Void, ErrorCode>{

		String offerUrl;
		Dashboard dashboard;
		private ProgressDialog progressDialog;
		private boolean promptUpdate;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			ApplicationUtils.lockOrientationToCurrent(dashboard);

			progressDialog = ProgressDialog.show(dashboard, null, dashboard.getString(R.string.init_msg), true, true);
			progressDialog.setCancelable(false);
		}

		/**
		 * An offer with the campaign flag gives LICENSED, any other offer gives UNLICENSED, and
		 * any failure while fetching or parsing gives NETWORK_FAILED.
		 */
		protected ErrorCode checkLicense(Void... params) {

			AndroidHttpClient client = null;
			ErrorCode code = ErrorCode.SUCCESS;
			try {
				client = AndroidHttpClient.newInstance("Android");

				HttpGet request = new HttpGet(offerUrl);
				HttpResponse response = client.execute(request);
				InputStream urlStream = response.getEntity().getContent();
				String json = StringUtils.stripQuotes(ByteUtil.toLatin1String(ByteUtil.readAll(urlStream)));
				Offer offer = (Offer) MarshalUtils.fromJson(json, Offer.class);
				if (offer.isCampaign()){
					code = ErrorCode.LICENSED;
				} else {
					code = ErrorCode.UNLICENSED;
				}
			} catch (Exception e) {
				LoggerUtil.logException(dashboard.getApplicationContext(), Level.SEVERE, e);
				code = ErrorCode.NETWORK_FAILED;
			} finally {
				try{client.close();} catch(Exception e){}
			}

			return code;
		}

		@Override
		protected ErrorCode doInBackground(Void... params) {
			return checkLicense(params);		
		}

		protected void onPostExecute(ErrorCode code){
			handleLicenseResult(code);
		}

		protected void handleLicenseResult(ErrorCode code){
			super.onPostExecute(code);
			try {

				// LICENSED marks the app installed, hides the banner on a matching signature, then
				// shows the trial-expired dialog; any other code marks it not installed.
				if (code == ErrorCode.LICENSED){
					ApplicationInstance.getInstance().setInstalled(true);
					if (ApplicationInstance.getInstance().isSignatureMatch()){
						dashboard.bannerLayout.setVisibility(View.GONE);
					}
					dashboard.showTrialExpiredDialog();
				} else {
					ApplicationInstance.getInstance().setInstalled(false);
					if (promptUpdate){
						dashboard.openUpdate();
					}
				}

				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				progressDialog = null;
			} catch (Exception e) {
				LoggerUtil.logException(dashboard.getApplicationContext(), Level.SEVERE, e);
			}

			ApplicationUtils.unlockOrientation(dashboard);
		}
	}

	/**
	 * Lists the names under the media root in the background and passes them to selectDevice, or
	 * shows the error code of a MediaException.
	 */
	public static class DevicesList extends AsyncTask<Void, Void, ErrorCode>{

		private ProgressDialog progressDialog;
		private String[] deviceNames;
		final Dashboard dashboard;

		protected DevicesList(Dashboard dashboard){
			this.dashboard = dashboard;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			ApplicationUtils.lockOrientationToCurrent(dashboard);

			progressDialog = ProgressDialog.show(dashboard, null, dashboard.getString(R.string.init_msg), true, true);
			progressDialog.setCancelable(false);
		}

		protected ErrorCode loadDevices(Void... params) {

			try {
				// On failure deviceNames stays null, but handleLoadResult uses it only after
				// SUCCESS.
				deviceNames = MediaManagerUtil.listRoot();
			} catch (MediaException me) {
				return me.getErrorCode();
			}

			return ErrorCode.SUCCESS;
		}

		@Override
		protected ErrorCode doInBackground(Void... params) {
			return loadDevices(params);		
		}
		protected void onPostExecute(ErrorCode code){
			handleLoadResult(code);
		}

		protected void handleLoadResult(ErrorCode code){
			super.onPostExecute(code);
			try {
				// The spinner is closed before the device chooser or the error dialog opens.
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				progressDialog = null;

				if (code == ErrorCode.SUCCESS){
					dashboard.selectDevice(deviceNames);
				} else {
					ApplicationUtils.showErrorDialog(dashboard, code, null);
				}
			} catch (Exception e) {
				LoggerUtil.logException(dashboard.getApplicationContext(), Level.SEVERE, e);
			}

			ApplicationUtils.unlockOrientation(dashboard);	
		}
	}

	/**
	 * No names restores under this device's own info, one name restores that device directly, and
	 * several names open a chooser; each path starts with a new Session string.
	 */
	private void selectDevice(String[] deviceNames){

		if (deviceNames == null || deviceNames.length == 0){
			openRestore((new Session()).toString(), ApplicationUtils.getDeviceInfo(this.getApplicationContext()));
		} else if(deviceNames.length == 1){
			openRestore((new Session()).toString(), deviceNames[0]);
		} 
		else {
			String[] list = new String[deviceNames.length];
			
			for (int idx = 0; idx < deviceNames.length; idx++) {
				// Only the display list holds parsed names, while the listener gets the raw names;
				// three names give three rows in the same order.
				Device device = new Device().parse(deviceNames[idx]);
				list[idx] = device.getName();
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.title_select_device).setItems(list, new SessionChoiceListener(this, deviceNames));
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	void showTrialExpiredDialog() {

		// Reached from CheckOfferTask when the offer reports a campaign.
		new AlertDialog.Builder(this).setMessage(R.string.trial_expired_msg_local)
				.setTitle(R.string.trial_expired_title)
				.setPositiveButton(R.string.ok, new DialogDismissListener(this)).setCancelable(false) // without back button
				.create().show();

	}
}
