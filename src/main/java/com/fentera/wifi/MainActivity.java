/*
 * Lets the user turn the device's Wi-Fi hotspot on or off and edit the network name and password
 * it uses. Checking or unchecking the switch, or tapping the image, which flips the switch, goes
 * through onCheckedChanged to enableHotspot or disableHotspot, and these call WifiApController or
 * open the system tethering screen depending on the Android version. Whenever code sets the switch
 * from the real hotspot state, the listener is detached first, so syncing never starts or stops
 * the hotspot. The name and password are read from SharedPreferences in onCreate and written back
 * by the save button. A widget is told of each successful change by broadcast.
 */
package com.fentera.wifi;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fentera.wifi.hotspot.PrefKeys;
import com.fentera.wifi.hotspot.WifiApController;
import com.fentera.wifi.widget.WidgetProvider;

public class MainActivity extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener  {

	
	/**
	 * Drives the hotspot through onCheckedChanged whenever its checked state changes while this
	 * activity is attached as its listener.
	 */
	private Switch hotspotSwitch;
	
	private EditText ssidEditText;
	private EditText passwordEditText;
	private LinearLayout onOffBackground;
	private TextView description;
	
	private CheckBox showPasswordBox;
	private Button saveButton;	
	private WifiApController hotspotManager;
	/**
	 * Loaded in onCreate from prefs, falling back to the controller's defaults; onClick replaces
	 * ssid and password from the fields, while securityType is only ever the loaded value and is
	 * saved back unchanged.
	 */
	private String ssid, securityType, password;
	private SharedPreferences prefs;
	
	private ImageView onOffImage;
	
	@SuppressWarnings("FieldCanBeLocal")
	private AdView adView;
	/**
	 * Re-read from prefs on every resume; the rating prompt is set up only while it is true.
	 */
	private boolean ratingPromptEnabled = false;
	private final IdleTextWatcher idleTextWatcher = new IdleTextWatcher();
	
	private void showMessage(int msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(R.string.message);
	    builder.setMessage(msg);
	    AlertDialog alert = builder.create();
	    alert.show();
	}	
	
	/**
	 * Tries the system tethering screen first and, if starting it throws, a second vendor-specific
	 * activity; if that also throws, an apology dialog is shown. It returns false on every path,
	 * so callers on Android O and later never take their success branch.
	 */
	private boolean openTetheringSettings() {
		try {
			Intent intent = new Intent();
			intent.setClassName("com.android.settings","com.android.settings.TetherSettings");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);		
			startActivity(intent);
		} catch (Exception e) {
			try {
				Intent intent = new Intent();
				intent.setClassName("com.htc.WifiRouter","com.htc.WifiRouter.Intro");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			} catch (Exception ee) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("We are sorry!");
				dialog.setMessage("We do not support your device now. Please wait for next version.");
				dialog.setNeutralButton("OK", null);
				dialog.show();
			}
		}
		return false;
	}


	/**
	 * The description names the action the user can take next, so the enabled state shows the
	 * tethering_off text and the disabled state the tethering_on text.
	 */
	public void setHotspotUi(boolean isHotspotEnabled){
		if(isHotspotEnabled){
			onOffBackground.setBackgroundResource(R.color.hotspotOnColor);
					
			onOffImage.setImageResource(R.drawable.wifi_on);
			
			description.setText(R.string.tethering_off); //Hotspotu KApat.
		}
		else{
			onOffBackground.setBackgroundResource(R.color.hotspotOffColor);
			
			
			onOffImage.setImageResource(R.drawable.wifi_off);
			
			description.setText(R.string.tethering_on); //Hotspotu aç.

		}
	}


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // As in onCreate, the listener is off while syncing, so this setChecked starts or stops
        // nothing.
        hotspotSwitch.setOnCheckedChangeListener(null);
        syncSwitchState();
        hotspotSwitch.setOnCheckedChangeListener(this);


		// With AppRate, monitor() counts this launch, and the dialog appears only once the app is
		// at least 2 days installed and launched 5 times, with a 2-day wait after "later".
		ratingPromptEnabled = prefs.getBoolean(PrefKeys.RELECTION_STATUS_KEY, false);
		if(ratingPromptEnabled) {
            AppRate
                    .with(this)
                    .setInstallDays(2)
                    .setLaunchTimes(5)
                    .setRemindInterval(2)
                    .setShowLaterButton(true)
                    .setDebug(false)
                    .setOnClickButtonListener(new OnClickButtonListener() {
                        @Override
                        public void onClickButton(int type) {
                            Log.d(MainActivity.class.getName(),
                                    Integer.toString(type));
                        }
                    }).monitor();
            AppRate.showRateDialogIfMeetsConditions(this);
        }
	}
	
	 /**
	  * Sets the switch and screen from the controller's real state; callers detach the switch
	  * listener first, or setChecked here would call enableHotspot or disableHotspot.
	  */
	 public void syncSwitchState(){
		 
		 if( hotspotManager.isHotspotEnabled() ){
			 hotspotSwitch.setChecked(true);
			 setHotspotUi(true);
		 }
		 else{
			 hotspotSwitch.setChecked(false);
			 setHotspotUi(false);

		 }
	 }
	 
	/**
	 * Sends the user to the system screen where this package can be allowed to change system
	 * settings, under request code 200; nothing happens below Android M or when the permission is
	 * already held.
	 */
	public void requestWriteSettingsPermission(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.System.canWrite(getApplicationContext())) {
				startActivityForResult(new Intent(
								android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
								Uri.parse("package:" + getPackageName())),
						200);
			}
		}
	}
	
	/**
	 * Asks before opening the permission screen; if the permission is not needed or is already
	 * granted, the failed_off message is shown instead.
	 */
	public void showWriteSettingsDialog(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& !Settings.System.canWrite(getApplicationContext())) { // get permissions from Write settings

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_DARK);
				alertDialog.setTitle(R.string.allow_title);
				alertDialog.setMessage(R.string.allow_message);

				alertDialog.setPositiveButton(R.string.yess,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								requestWriteSettingsPermission();
							}
						});
				alertDialog.setNegativeButton(R.string.noo,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.cancel();
							}
						});
				alertDialog.show();
		} else {
			showMessage(R.string.failed_off);
		}
	}
	
	/**
	 * Android M through N_MR1 needs the write-settings permission before the controller may switch
	 * the AP, Android O and later only opens the tethering screen and returns false, and older
	 * versions call the controller directly.
	 */
	public boolean enableHotspot(){
		boolean enableSuccessful = false;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			if (!Settings.System.canWrite(getApplicationContext())) {
				showWriteSettingsDialog();
			} else {
				enableSuccessful = hotspotManager.setHotspotEnabled(true);
			}
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			openTetheringSettings();
		}
		else{
			enableSuccessful = hotspotManager.setHotspotEnabled(true);
		}
		
		// Only a confirmed change updates the screen and broadcasts ACTION_CHANGE_ON so the
		// home-screen widget can follow.
		if(enableSuccessful){
			setHotspotUi(true);
			Intent i = new Intent();
			i.setAction(WidgetProvider.ACTION_CHANGE_ON);
			sendBroadcast(i);
		}
		
		return enableSuccessful; 
		
	}
	
	/**
	 * Below Android O the controller turns the AP off directly; from Android O on, the user is
	 * sent to the tethering screen and the result stays false.
	 */
	public boolean disableHotspot(){
		boolean disablingSuccessful = false;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			openTetheringSettings();
		}
		else{
			disablingSuccessful = hotspotManager.setHotspotEnabled(false);
		}
		
		if(disablingSuccessful){
			setHotspotUi(false);
			// After the AP goes off, Wi-Fi is turned back on through the controller.
			hotspotManager.enableWifi();
			Intent i = new Intent();
			i.setAction(WidgetProvider.ACTION_CHANGE_OFF);
			sendBroadcast(i);
		}
		
		return disablingSuccessful;
	}	
	 
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Shared by the hotspot switch and the show-password box, told apart by view id.
		switch(button.getId()){
		case R.id.ap_button:
			if(checked){
				enableHotspot();
			}
			else{
				disableHotspot();
			}
			break;
		case R.id.checkBox:	
			// Password gizle göster
			if(!checked){
				/* passwordu gizle */
				passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			else{
				/* passwordu göster*/
				passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}		
			break;											   
		}	
	}
	

	@Override
	public void onClick(View v) {		
		switch (v.getId()){
		case R.id.save_button:
			// Modeme Ait bilgileri kaydet

			ssid = ssidEditText.getText().toString();
			password = passwordEditText.getText().toString();

			// An empty name stops the save and marks the field, so nothing reaches prefs.
			if (TextUtils.isEmpty(ssid)) { // ssid boşsa
				ssidEditText.setError(getResources().getString(
						R.string.wifi_name_error));
				return;
			}
			// An empty password passes, so a network without one can be saved; a length from 1 up
			// to one below DEFAULT_LIMIT is rejected.
			if (password.length() < WifiApController.DEFAULT_LIMIT
					&& password.length() > 0) { // password boş değil ama
													// limitten kısa ise..

				passwordEditText.setError(getResources().getString(
						R.string.password_error));
				return;
			}

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(PrefKeys.SSID_KEY, ssid);
			editor.putString(PrefKeys.SECURITY_KEY, securityType);
			editor.putString(PrefKeys.PASSWORD_KEY, password);
			// commit() writes synchronously, so the values are stored before the toast reports
			// success.
			editor.commit();

			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			// Hides the soft keyboard only while it is accepting text, using the focused view's
			// window token.
			if (imm.isAcceptingText()) {
				imm.hideSoftInputFromWindow(
						this.getCurrentFocus().getWindowToken(), 0);
			}
			Toast.makeText(this, getResources().getString(R.string.network_saved), Toast.LENGTH_SHORT).show();
			break;
		// Flipping the switch here fires onCheckedChanged, so the image acts as a second on/off
		// button.
		case R.id.tethering_image:
			if(hotspotSwitch.isChecked())
				hotspotSwitch.setChecked(false);
			else
				hotspotSwitch.setChecked(true);

		}
	}

	// Sayfa yüklenirken
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);

		hotspotSwitch = findViewById(R.id.ap_button);
		onOffBackground = findViewById(R.id.onOffBackground);
		description = findViewById(R.id.description);
		ssidEditText = findViewById(R.id.ssid_editText);
		passwordEditText = findViewById(R.id.password_editText);
		showPasswordBox = findViewById(R.id.checkBox);
		onOffImage = findViewById(R.id.OnOffImageView);
		saveButton = findViewById(R.id.save_button);

		hotspotManager = new WifiApController(this);	
		
		// Load saved data
		prefs = this.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		// Keys that were never saved yield the controller's defaultSsid, securityType and
		// password.
		ssid = prefs.getString(PrefKeys.SSID_KEY, hotspotManager.defaultSsid);
		securityType = prefs.getString(PrefKeys.SECURITY_KEY, hotspotManager.securityType);
		password = prefs.getString(PrefKeys.PASSWORD_KEY, hotspotManager.password);


		
		// Runs before the listener is attached, so the initial setChecked changes only the screen
		// and not the hotspot.
		syncSwitchState();
		hotspotSwitch.setOnCheckedChangeListener(this);
		// onStart is called directly here as well as by the framework; each call re-adds the one
		// IdleTextWatcher.
		onStart();
		saveButton.setOnClickListener(this);
		
		showPasswordBox.setOnCheckedChangeListener(this);
		
		// TextBox'lar set 
		ssidEditText.setText(ssid);
		passwordEditText.setText(password);

		// Reklam YÜkle
		adView = findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);



	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.search:

			Intent i = new Intent(Intent.ACTION_VIEW);
			// Opens the store page through ACTION_VIEW, leaving the choice of app to the system.
			i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.wifi"));
			startActivity(i);
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public class IdleTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable editable) {
			
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
	}
	/**
	 * Removing the watcher before adding it keeps exactly one registration, however many times
	 * onStart runs.
	 */
	@Override
	public void onStart(){
		super.onStart();
		passwordEditText.removeTextChangedListener(idleTextWatcher);
		passwordEditText.addTextChangedListener(idleTextWatcher);
	}
	
}
