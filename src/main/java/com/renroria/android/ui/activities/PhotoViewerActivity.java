/*
 * Base screen that shows either one photo by URL or a swipeable list of photos, with a close
 * button and an optional delete button in the toolbar. onCreate reads the url and show_delete
 * extras before it calls the subclass's isShowDeleteButton, so subclasses can use getUrl and
 * showDeleteButton there. Tapping delete passes the current URL to deleteAttachment, which each
 * subclass implements. The viewer fragment is added only on first creation, and after recreation
 * the fragment manager restores it.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.fragments.PhotoViewPagerFragment;
import com.renroria.android.ui.fragments.PhotoViewerFragment;

import java.util.ArrayList;

public abstract class PhotoViewerActivity extends BaseActivity {

	public static final String PARAM_URL = "url";
	public static final String PARAM_SHOW_DELETE = "show_delete";
	private Fragment photoViewerFragment;
	private String url;
	/**
	 * Protected so that subclasses can combine it with their own checks inside isShowDeleteButton.
	 */
	protected boolean showDeleteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_photo_viewer);

		Button delete = null;
		ArrayList images = null;
		Toolbar toolbar = ((Toolbar) findViewById(R.id.toolbar));
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			// The toolbar's right button becomes the delete button, and its left button becomes
			// the close button.
			delete = (Button) toolbar.findViewById(R.id.right_button);
			delete.setText(R.string.Delete);
			Button back = (Button) toolbar.findViewById(R.id.left_button);
			back.setVisibility(View.VISIBLE);
			back.setText(R.string.Close);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
					finish();
				}
			});
		}

		// False when the extra is absent, so delete is hidden by default.
		this.showDeleteButton = getIntent().getBooleanExtra(PARAM_SHOW_DELETE, false);

		if (getIntent().hasExtra(PARAM_URL)) {
			this.url = getIntent().getStringExtra(PARAM_URL);
		} else {
			this.url = null;
		}
		// A list of images switches the screen to the pager fragment. Without it, only the single
		// URL is shown.
		if (getIntent().hasExtra("com.renroria.android.images")) {
			images = getIntent().getParcelableArrayListExtra("com.renroria.android.images");
		}

		User.getCurrentUser(this);

		// Called only after url and showDeleteButton are set, since subclasses read both.
		if (isShowDeleteButton()) {
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteAttachment(PhotoViewerActivity.this.url);
				}
			});
		} else {
			delete.setVisibility(View.GONE);
		}

		// Skipped on recreation so that the restored fragment is not stacked with a second copy.
		if (savedInstanceState == null) {
			if (images != null) {
				photoViewerFragment = PhotoViewPagerFragment.newInstance(this.url, images);
			} else {
				photoViewerFragment = PhotoViewerFragment.newInstance(this.url);
			}
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content, photoViewerFragment)
					.commit();
		}
	}


	public String getUrl() {
		return this.url;
	}

	protected abstract void deleteAttachment(String url);

	protected abstract boolean isShowDeleteButton();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar home item behaves like the close button: it goes back and then finishes.
			case android.R.id.home:
				onBackPressed();
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		restoreActionBar();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Hides the title and the up arrow, because the toolbar's own buttons handle navigation.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
	}
}
