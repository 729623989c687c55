/*
 * Builds its ListView in code, shows DummyContent.ITEMS through their toString text, and starts
 * ItemDetailActivity with the tapped item's id as an extra.
 */
package com.dormebex.unitrans;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormebex.unitrans.dummy.DummyContent;

/**
 * The launcher: lists the screens of DummyContent; a tap opens one in ItemDetailActivity.
 */
public class ItemListActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ListView list = new ListView(this);
		// ArrayAdapter shows each item's toString, which is its content text.
		list.setAdapter(new ArrayAdapter<DummyContent.DummyItem>(this,
				android.R.layout.simple_list_item_1, DummyContent.ITEMS));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detailIntent = new Intent(ItemListActivity.this, ItemDetailActivity.class);
				// Position indexes ITEMS directly because the adapter wraps that same list without
				// filtering or sorting.
				detailIntent.putExtra(ItemDetailFragment.ARG_ITEM_ID, DummyContent.ITEMS.get(position).id);
				startActivity(detailIntent);
			}
		});
		setContentView(list);
	}
}
