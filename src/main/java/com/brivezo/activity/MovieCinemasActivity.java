/*
 * Shows the cinema list for one movie by hosting CinemasFragment in a container. onCreate reads
 * the movie from the "extra_data" extra. setupFragment passes it to the fragment, along with a
 * flag to show a back button. The fragment's back callback finishes the activity.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.brivezo.fragment.CinemasFragment;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.beldaza.movie.R;

public class MovieCinemasActivity extends BaseActivity implements
		CinemasFragment.IFragmentCinemaListener {

	private FrameLayout contentLayout;
	private Movie movie;

	private void setupFragment() {
		contentLayout = (FrameLayout) findViewById(R.id.lay_fragment_content);
		Bundle data = new Bundle();
		data.putSerializable("key_movie", movie);
		data.putBoolean("key_show_back_button", true);
		CinemasFragment frag = new CinemasFragment();
		frag.setArguments(data);
		// Clears any views left in the container before the fragment is placed there.
		contentLayout.removeAllViews();
		replaceFragment(R.id.lay_fragment_content, frag);
	}

	@Override
	public boolean onInterceptClickCinema(Cinema ct) {
		// Returning false lets the fragment handle every cinema tap itself.
		return false;
	}

	@Override
	public void onBackClicked() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_content);
		Intent it = getIntent();
		movie = (Movie) it.getSerializableExtra("extra_data");
		setupFragment();
	}

}
