/*
 * Hosts one ItemDetailFragment filling the whole content view and passes on the item id from the
 * starting intent as a fragment argument.
 */
package com.dormebex.unitrans;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Shows one screen: an ItemDetailFragment for the id given in the intent.
 */
public class ItemDetailActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putString(ItemDetailFragment.ARG_ITEM_ID,
					getIntent().getStringExtra(ItemDetailFragment.ARG_ITEM_ID));
			ItemDetailFragment fragment = new ItemDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, fragment).commit();
		}
	}
}
