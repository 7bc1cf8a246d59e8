/*
 * Each grid cell decodes its image file at one eighth of each side, and gets the picked colour
 * when its path is in selected. A tap toggles the path into or out of selected, refusing picks
 * beyond image_size with a toast, and then redraws the grid. The done button returns selected in
 * the order the images were picked.
 */
package com.bravalio.app.Activities.MultipleImagePick;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravalio.app.Activities.Base.MXingActivity;
import com.bravalio.app.ImagePick.FileTraversal;
import com.bravalio.app.R;

import java.util.ArrayList;

/**
 * A grid of the images handed in (extra data), of which at most image_size are picked; returns
 * their paths as image_path_list.
 */
public class LocalImageGridActivity extends MXingActivity {
	private final ArrayList<String> selected = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_grid_view);
		// The data extra must be present; its filename becomes the title and its filecontent the
		// paths shown.
		final FileTraversal traversal = getIntent().getParcelableExtra("data");
		// This defaults to 0 when absent, which allows no picks at all.
		final int imageSize = getIntent().getIntExtra("image_size", 0);
		navigationBar.setTitle(traversal.filename);
		GridView grid = (GridView) findViewById(R.id.image_grid);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 0, traversal.filecontent) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused, so every property, including the background, is set
				// again for each position.
				ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(context);
				imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(6, 6, 6, 6);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 8;
				imageView.setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
				// 0 clears the colour left over from a recycled cell that was picked.
				imageView.setBackgroundResource(selected.contains(getItem(position)) ? R.color.picked : 0);
				return imageView;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = adapter.getItem(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < imageSize) {
					selected.add(path);
				} else {
					Toast.makeText(context, getString(R.string.images_at_most, imageSize), Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.image_grid_done).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("image_path_list", selected));
				finish();
			}
		});
	}
}
