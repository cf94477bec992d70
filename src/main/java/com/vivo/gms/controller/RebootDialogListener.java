/*
 * Closes the tips dialog, then opens the reboot confirmation dialog (id 1) on the same activity.
 */
package com.vivo.gms.controller;

import android.content.DialogInterface;

class RebootDialogListener implements DialogInterface.OnClickListener{
	final MainActivity activity;
	RebootDialogListener(MainActivity activity){
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.showDialog(1);
	}
}
