/*
 * Logs the press and closes the dialog. It serves as the cancel button of the tips dialog shown
 * while services are enabled.
 */
package com.vivo.gms.controller;

import android.content.DialogInterface;
import android.util.Log;

class NegativeButtonListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    NegativeButtonListener(MainActivity activity) {
    	this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Log.d("MainActivity", "NegativeButton");
        dialog.dismiss();
    }
}
