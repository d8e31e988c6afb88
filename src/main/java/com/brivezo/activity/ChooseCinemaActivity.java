/*
 * Lets the user pick a cinema and returns it to the calling screen. onCreate places a cinemas
 * fragment in the content frame, with an argument asking it to show a back button. When a cinema
 * is clicked, it is put into the result Intent under EXTRA_CHOOSE_CINEMA and the activity finishes
 * with RESULT_OK. Back finishes with RESULT_CANCELED, and the title is set again on every resume.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.brivezo.fragment.CinemasFragment;
import com.brivezo.model.Cinema;
import com.beldaza.movie.R;

public class ChooseCinemaActivity extends BaseActivity implements
        CinemasFragment.IFragmentCinemaListener {
    /**
     * Key of the result extra that holds the chosen Cinema; callers read the selection back under
     * this key.
     */
    public static final String EXTRA_CHOOSE_CINEMA = "extra_choose_cinema";

    private CinemasFragment cinemasFragment;

    private FrameLayout contentLayout;

    @Override
    public void onBackClicked() {
        performBack(RESULT_CANCELED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_content);

        initFragment();
    }

    @Override
    public boolean onInterceptClickCinema(Cinema cinema) {
        Intent data = new Intent();
        data.putExtra(EXTRA_CHOOSE_CINEMA, cinema);

        setResult(RESULT_OK, data);
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        cinemasFragment.setTitle("选择影院");
    }

    private void initFragment() {
        contentLayout = (FrameLayout) this.findViewById(R.id.lay_fragment_content);
        Bundle extras = new Bundle();
        // Boolean argument placed in the fragment's arguments bundle before the fragment is
        // attached.
        extras.putBoolean("key_show_back_button", true);
        cinemasFragment = new CinemasFragment();
        cinemasFragment.setArguments(extras);
        // Clears any views already in the frame, so only the fragment's view fills it.
        contentLayout.removeAllViews();
        replaceFragment(R.id.lay_fragment_content, cinemasFragment);
    }

}
