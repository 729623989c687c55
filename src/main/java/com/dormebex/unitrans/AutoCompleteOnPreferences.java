package com.dormebex.unitrans;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * A text field that suggests the places stored in the app's SharedPreferences under the keys it
 * is given.
 */
public class AutoCompleteOnPreferences extends AutoCompleteTextView {

	public AutoCompleteOnPreferences(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static Set<String> getPlaces(Context context, String appKey, String prefKey) {
		SharedPreferences prefs = context.getSharedPreferences(appKey, Context.MODE_PRIVATE);
		return new TreeSet<String>(prefs.getStringSet(prefKey, new TreeSet<String>()));
	}

	public void setPrefKeys(String appKey, String prefKey) {
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line,
				new ArrayList<String>(getPlaces(getContext(), appKey, prefKey))));
	}

	/**
	 * Adds value to the places stored under appKey and prefKey, once.
	 */
	public static void storePreference(Context context, String value, String appKey, String prefKey) {
		Set<String> places = getPlaces(context, appKey, prefKey);
		if (places.add(value))
			context.getSharedPreferences(appKey, Context.MODE_PRIVATE).edit().putStringSet(prefKey, places).apply();
	}
}
