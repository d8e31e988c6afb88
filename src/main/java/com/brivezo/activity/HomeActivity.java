/*
 * Hosts the main screen as four fragment tabs. initTabs builds the tabs from parallel arrays and
 * opens the movie tab. onResume first makes sure a city has been chosen by starting
 * SelectCityActivity for a result. Otherwise it consumes one-shot extras from the launching intent
 * to switch tab, forward to another activity with a bundle, or show a push alert. onActivityResult
 * reacts to result codes from other screens, and the back key exits the app only when pressed
 * twice within two seconds.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivezo.app.MovieApp;
import com.brivezo.core.AppManager;
import com.brivezo.core.JiaheUpgradeManager;
import com.brivezo.fragment.PrivilegeFragment;
import com.brivezo.fragment.ProductFragment;
import com.brivezo.fragment.TabAccountFragment;
import com.brivezo.fragment.TabMovieFragment;
import com.brivezo.receivers.JPushHandler;
import com.brivezo.util.ToastUtil;
import com.beldaza.movie.R;
import com.umeng.update.UmengUpdateAgent;

public class HomeActivity extends BaseActivity implements
        TabHost.OnTabChangeListener {

    public final static String EXTRA_SHOW_TAB = "extra_show_tab";
    public final static String EXTRA_FORWARD_ACTIVITY = "extra_forward_activity";
    public final static String EXTRA_DATA = "extra_data";

    /**
     * Each value string doubles as the tag of its tab. A Tab can be passed in EXTRA_SHOW_TAB
     * because enums are Serializable.
     */
    public enum Tab {
        movie("movie"),
        product("product"),
        privilege("privilege"),
        account("account");

        private String value;

        private Tab(String value) {
            this.value = value;
        }
    }

    /**
     * Index i in tabs, tabIcons, tabFragments and the home_tab string array all describe the same
     * tab, so these must keep the same order and length.
     */
    private final static Tab[] tabs = new Tab[] {
            Tab.movie,
            Tab.product,
            Tab.privilege,
            Tab.account
    };

    private final static int[] tabIcons = new int[] {
            R.drawable.selector_home_tab_movie,
            R.drawable.selector_home_tab_product,
            R.drawable.selector_home_tab_privilege,
            R.drawable.selector_home_tab_me
    };

    private final static Class<?>[] tabFragments = new Class<?>[] {
            TabMovieFragment.class,
            ProductFragment.class,
            PrivilegeFragment.class,
            TabAccountFragment.class
    };

    private long lastBackPressTime;

    private FragmentTabHost tabHost;
    /**
     * This is final and always movie, so initTabs always opens on the movie tab; other tabs are
     * reached through switchTab.
     */
    private final Tab currentTab = Tab.movie;

    private void initTabs() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setOnTabChangedListener(this);
        // setup has to run before addTabs, because FragmentTabHost needs its fragment manager and
        // content container before tabs are added.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        addTabs();

        tabHost.setCurrentTabByTag(currentTab.value);
    }

    private void switchTab(Tab tab) {
        tabHost.setCurrentTabByTag(tab.value);
    }

    private void addTabs() {
        String[] tabTitles = getResources().getStringArray(R.array.home_tab);
        for (int i = 0; i < tabs.length; i++) {
            View indicatorView = LayoutInflater.from(mContext).inflate(R.layout.tab_indicator, null, false);

            TextView indicatorText = (TextView) indicatorView.findViewById(R.id.tv_indicator);
            indicatorText.setText(tabTitles[i]);
            indicatorText.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[i], 0, 0);

            // The tab's tag comes from Tab.value, which switchTab later matches by tag.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabs[i].value).setIndicator(indicatorView);
            tabHost.addTab(tabSpec, tabFragments[i], null);
            tabHost.getTabWidget().setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.dp56));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The two result-code checks are independent, not an else-if chain, and apply to whichever
        // request produced the result.
        if (resultCode == ShoppingCartActivity.SHOPPING_CART_RESULT_CODE) {
            switchTab(Tab.product);
        }
        // no data for the selected city
        if (resultCode == SelectCityActivity.RESULT_CODE_NO_CITY_DATA) {
            ToastUtil.showShort(mContext, R.string.toast_no_city_data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initTabs();

        JiaheUpgradeManager upgrade = JiaheUpgradeManager.newInstance(this, R.drawable.ic_launch);
        upgrade.checkUpdate();

        UmengUpdateAgent.update(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // lastBackPressTime starts at 0, so the first press always shows the toast. For
            // example, a press at 10000 ms records that time. A second press at 11500 ms is 1500
            // ms later, not more than 2000, so the app exits; a second press at 12500 ms only
            // shows the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000L) {
                ToastUtil.showShort(mContext, R.string.toast_press_again_exit_app);

                lastBackPressTime = System.currentTimeMillis();
            } else {
                AppManager.performExitApp(this);

                finish();
             }

            // Back is consumed in both branches, so the default back handling never runs for it.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTabChanged(String tabId) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        if(!MovieApp.isSelectedCity()){
            // The city screen is started for a result so onActivityResult receives its result
            // code, including RESULT_CODE_NO_CITY_DATA. The intent extras below are processed only
            // once a city is selected.
            startActivityForResult(new Intent(mContext, SelectCityActivity.class), 856);
        }else{
            Intent intent = getIntent();
            if(intent.hasExtra(EXTRA_SHOW_TAB)){
                Tab tab = (Tab) intent.getSerializableExtra(EXTRA_SHOW_TAB);
                switchTab(tab);

                // onResume runs on every return to this screen, so removing the extra keeps the
                // tab switch from repeating.
                intent.removeExtra(EXTRA_SHOW_TAB);
            }
            if(intent.hasExtra(EXTRA_FORWARD_ACTIVITY)){
                Class<?> cls = (Class<?>) intent.getSerializableExtra(EXTRA_FORWARD_ACTIVITY);
                Bundle bundle = intent.getBundleExtra(EXTRA_DATA);

                // The extra is removed before starting the target, so coming back from it does not
                // forward again.
                intent.removeExtra(EXTRA_FORWARD_ACTIVITY);

                Intent forward = new Intent(mContext, cls);
                if(bundle != null){
                    forward.putExtras(bundle);
                }
                startActivity(forward);
            }
            if(intent.hasExtra("alert")){
                // 从推送通知打开时弹出推送消息，只弹一次
                JPushHandler.getInstance().showPushAlert(intent.getStringExtra("title"), intent.getStringExtra("alert"),
                        intent.getStringExtra("MassageId"), getString(R.string.push_alert_confirm), this);
                intent.removeExtra("alert");
            }
        }
    }
}
