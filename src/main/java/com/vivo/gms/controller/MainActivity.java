/*
 * Shows whether the Google services package is present and enabled, and offers a button that flips
 * it and then reboots. Each onResume refreshes the label and button from GmsController and mirrors
 * the enabled state into the settings app's shared preferences. When services are enabled, the
 * button opens a tips dialog whose positive button leads to the reboot confirmation. When they are
 * disabled, it opens that confirmation directly. The confirmation's positive button toggles the
 * packages and reboots.
 */
package com.vivo.gms.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MainActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	private Button installButton;
	private TextView markText;
	
	GmsController gmsController;

	private SharedPreferences settingsPrefs;
	private SharedPreferences.Editor prefsEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;

		// settingsPrefs is set only when the settings package is found, and the edit() call on the
		// next line depends on it.
		initSettingsPrefs(mContext);
		prefsEditor = settingsPrefs.edit();

		gmsController = new GmsController(mContext);

		installButton = this.findViewById(R.id.installBtn);
		markText = this.findViewById(R.id.markTxt);
		markText.getPaint().setFakeBoldText(true);
		installButton.setOnClickListener(this);
	}

	protected void onResume() {
		super.onResume();
		// This keeps the label, the button and the stored flag in line with the package state each
		// time the activity comes to the foreground.
		updateState();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.installBtn:{
				// Enabled services show the tips dialog (id 0) first. Disabled ones go straight to
				// the reboot confirmation (id 1).
				if(this.gmsController.isGmsEnabled()){
					showDialog(0);
				}else{
					showDialog(1);
				}
			}break;
			default:{
				Log.e("MainActivity","unsupport type");
			}
		}
	}

	/**
	 * Dialog 1 is built and handed back to the framework to show. Dialog 0 is built and shown
	 * right here, after which the superclass result is returned.
	 */
	public Dialog onCreateDialog(int id, Bundle bundle) {
		switch (id) {
			case 1:{
				String message = "";
				// The text follows the state at the time the dialog is created: it describes
				// installing when services are disabled, and removing otherwise.
				if(!this.gmsController.isGmsEnabled()){
					message = mContext.getString(R.string.gms_install_reboot_info);
				}else{
					message = mContext.getString(R.string.gms_delete_reboot_info);
				}
				return new AlertDialog.Builder(mContext)
						.setTitle(R.string.gms_reboot_title)
						.setMessage(message)
						.setNegativeButton(R.string.gms_reboot_cancel,
								new DismissListener(this))
						.setPositiveButton(R.string.gms_reboot_ok, new RebootConfirmListener(this))
						.create();
			}
			case 0:{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.tips_title);
				builder.setMessage(R.string.tips_msg);
				builder.setPositiveButton(R.string.ok_close, new RebootDialogListener(this));
				builder.setNegativeButton(R.string.cancel, new NegativeButtonListener(this));
				builder.create().show();
			}break;
			default:{
				Log.d("MainActivity", "Unsupport type");
			}
		}
	    return super.onCreateDialog(id, bundle);  
	}

	final void updateState() {
		// With gsf absent, the button is disabled and the method returns early, so the stored
		// preference is not written.
		if(!this.gmsController.isPackageInstalled("com.google.android.gsf")){
        	installButton.setEnabled(false);
            markText.setText(R.string.no_gms);
            markText.setTextColor(Color.RED);
            return;
        }
        if(this.gmsController.isGmsEnabled()){
        	markText.setText(R.string.state_installed);
            markText.setTextColor(Color.GREEN);
            installButton.setEnabled(true);
            installButton.setText(R.string.unstall_gfs);
            
            prefsEditor.putBoolean("key_enable_gms", true);
        }else{
        	markText.setText(R.string.state_unInstalled);
        	markText.setTextColor(Color.GREEN);
        	installButton.setEnabled(true);
            installButton.setText(R.string.install_gfs);
            
            prefsEditor.putBoolean("key_enable_gms", false);
        }
        // commit writes synchronously, so the flag is saved before the method returns.
        prefsEditor.commit();
	}
	
    /**
     * The file stays private to the system uid that this app shares with the settings app. If the
     * settings package is not found, this returns false and leaves settingsPrefs unset.
     */
    public boolean initSettingsPrefs(Context context) {  
    	boolean found = false;
        try {
            Context otherContext = context.createPackageContext("com.android.settings", Context.CONTEXT_IGNORE_SECURITY);
            if (otherContext != null) {
                found = true;
                settingsPrefs = otherContext.getSharedPreferences("com.android.settings_preferences", Context.MODE_MULTI_PROCESS);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return found;
    }
}
