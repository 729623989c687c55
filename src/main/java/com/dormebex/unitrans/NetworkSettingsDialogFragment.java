/*
 * Shows an AlertDialog whose title is a string resource id passed to newInstance and kept in the
 * arguments bundle. Its positive button opens the system wireless settings; its negative button
 * only closes the dialog.
 */
package com.dormebex.unitrans;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

/**
 * Tells that there is no network; its button opens the system's network settings.
 */
public class NetworkSettingsDialogFragment extends DialogFragment {

	public static NetworkSettingsDialogFragment newInstance(int title) {
		NetworkSettingsDialogFragment fragment = new NetworkSettingsDialogFragment();
		Bundle args = new Bundle();
		// A resource id, not text; setTitle(int) resolves it when the dialog is built.
		args.putInt("title", title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getInt("title"))
				.setPositiveButton(R.string.network_settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Started from the fragment, so the settings screen opens on top of the
						// hosting activity.
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
