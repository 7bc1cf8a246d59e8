/*
 * Base screen for the self-check lists. A subclass calls showItems from onCreate with a title and
 * its items, which sets the layout, title, adapter and empty status. A tap on a row then hands the
 * matching item object to the subclass's openItem.
 */
package com.bravalio.app.Activities.SelfCheck;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.bravalio.app.Activities.Base.MXingActivity;
import com.bravalio.app.R;
import com.bravalio.app.View.CommonListView;
import com.bravalio.app.View.RefreshableListView;

import java.util.List;

/**
 * A list of the self-check database's symptoms or diseases, one name a row.
 */
public abstract class SelfCheckListActivity extends MXingActivity {
	protected void showItems(String title, final List<?> items) {
		setContentView(R.layout.common_list_view);
		navigationBar.setTitle(title);
		final RefreshableListView listView = (RefreshableListView) findViewById(R.id.list);
		// ArrayAdapter with simple_list_item_1 shows each item's toString(), so the row text comes
		// from the item classes themselves.
		listView.setAdapter(new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, items.toArray()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the list's header rows, so the header count is subtracted to
				// index into items; with one header, position 1 is items.get(0).
				openItem(items.get(position - listView.getHeaderViewsCount()));
			}
		});
		new CommonListView(this, null).setStatus(items.isEmpty() ? CommonListView.ListStatus.EMPTY
				: CommonListView.ListStatus.IDLE, R.string.no_content);
	}

	/**
	 * Receives the item object itself from the list given to showItems, not its position.
	 */
	protected abstract void openItem(Object item);
}
