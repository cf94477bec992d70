/*
 * Closes the dialog it is attached to when its button is pressed, with no other effect.
 */
package com.vivo.gms.controller;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener{
	final MainActivity activity;
	DismissListener(MainActivity activity){
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
