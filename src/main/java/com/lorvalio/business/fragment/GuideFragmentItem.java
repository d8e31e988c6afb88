/*
 * Builds one page of a four-page guide, chosen by an index stored in the fragment arguments.
 * newInstance puts the index in a Bundle, and onCreateView reads it back to inflate the matching
 * layout and image. Only the last page gets a click handler. When hosted by GuideActivity, that
 * handler opens MainActivity if a city and cinema were already chosen, otherwise the cinema
 * selection page, and then finishes the guide. Lifecycle and visibility callbacks are passed to
 * the analytics helper.
 */
package com.lorvalio.business.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvalio.R;
import com.lorvalio.business.GuideActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.SharedPreferenceManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GuideFragmentItem extends Fragment {

    /**
     * Use this factory rather than the constructor, because the index must travel in the arguments
     * for onCreateView to read it, and arguments are restored when the system recreates the
     * fragment.
     */
    public static GuideFragmentItem newInstance(int index) {
        GuideFragmentItem fragmentFirst = new GuideFragmentItem();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * Inflates the guide page layout for the given index.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Indices 0 to 3 select a page; any other value matches no case, so the method returns
        // null and the fragment has no view.
        int index = getArguments().getInt("index");
        View view = null;
        switch (index) {
            case 0:
                view = inflater.inflate(R.layout.fragment_guide_item1, null);
                ImageView ivGuide = (ImageView) view.findViewById(R.id.ivGuide);
                ivGuide.setImageResource(R.mipmap.newyear_guide_01);
                break;
            case 1:
                view = inflater.inflate(R.layout.fragment_guide_item2, null);
                ImageView ivGuide1 = (ImageView) view.findViewById(R.id.ivGuide);
                ivGuide1.setImageResource(R.mipmap.newyear_guide_02);
                break;
            case 2:
                view = inflater.inflate(R.layout.fragment_guide_item3, null);
                ImageView ivGuide2 = (ImageView) view.findViewById(R.id.ivGuide);
                ivGuide2.setImageResource(R.mipmap.newyear_guide_03);
                break;
            case 3:
                view = inflater.inflate(R.layout.fragment_guide_item4, null);
                ImageView ivGuide3 = (ImageView) view.findViewById(R.id.ivGuide);
                ivGuide3.setImageResource(R.mipmap.newyear_guide_04);
                // Only page 3, the final guide page, listens for clicks on its rlGuide view,
                // making it the exit from the guide.
                view.findViewById(R.id.rlGuide).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // When the host is not GuideActivity the whole branch is skipped, and a
                        // click does nothing but the analytics call below.
                        if (getActivity() instanceof GuideActivity){
                            String chooseCity = SharedPreferenceManager.getChooseCity();
                            String chooseCinema = SharedPreferenceManager.getChooseCinema();
                            // Both values must be non-empty to go straight to MainActivity; for
                            // example, a saved city with an empty cinema still leads to the cinema
                            // selection page.
                            if (!TextUtils.isEmpty(chooseCity) && !TextUtils.isEmpty(chooseCinema)) {
                                ((GuideActivity) getActivity()).toActivity(MainActivity.class);
                            }else{
                                // 跳转到影院选择页面
                                IntentUtil.gotoCinemaSelectPage(getActivity(), "GuideActivity");
                            }
                            // Runs after either navigation branch, so the guide activity is closed
                            // and Back cannot return to it.
                            getActivity().finish();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
        }
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
