/*
 * Confirms the reboot: it flips the service packages, refreshes the activity's label, button and
 * stored flag, then asks the power manager to reboot.
 */
package com.vivo.gms.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;

class RebootConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	RebootConfirmListener(MainActivity activity){
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		this.activity.gmsController.toggleGms();
		this.activity.updateState();
		PowerManager pManager = (PowerManager) this.activity.getSystemService(Context.POWER_SERVICE);
		pManager.reboot("");
	}
}
