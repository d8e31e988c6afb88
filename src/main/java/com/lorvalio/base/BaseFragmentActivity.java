/*
 * Generic host activity that shows one BaseFragment, whose class name is passed in the intent
 * extra "fragment_name_k". The static toFragment helpers start it for a result with request code
 * 888 or a code chosen by the caller. On first creation the fragment is built by reflection, given
 * the extras as arguments and added to the container fl. On recreation it is found again in the
 * FragmentManager instead. Every activity result is passed on to that fragment.
 */
package com.lorvalio.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvalio.R;

public class BaseFragmentActivity extends BaseActivity {

    /**
     * The hosted fragment. It stays null if creation failed or if the restored fragment is not a
     * BaseFragment.
     */
    BaseFragment bf;

    /**
     * BaseFragmentActivity显示的Fragment
     */
    public static void toFragment(Activity act, Class<? extends
            android.support.v4.app.Fragment> cls) {
        Intent it = new Intent(act, BaseFragmentActivity.class);
        // A fresh bundle that carries only the class name.
        Bundle bu = new Bundle();
        bu.putString("fragment_name_k", cls.getName());
        it.putExtras(bu);
        act.startActivityForResult(it, 888);
    }

    /**
     * BaseFragmentActivity显示的Fragment
     */
    public static void toFragment(Activity act, Class<? extends
            android.support.v4.app.Fragment> cls, Bundle bu) {
        Intent it = new Intent(act, BaseFragmentActivity.class);
        // The class name is written into the caller's own bundle, and all of its entries become
        // the fragment's arguments.
        bu.putString("fragment_name_k", cls.getName());
        it.putExtras(bu);
        act.startActivityForResult(it, 888);
    }

    /**
     * BaseFragmentActivity显示的Fragment，使用指定的请求码
     */
    public static void toFragment2(Activity act, Class<? extends
            android.support.v4.app.Fragment> cls, Bundle bu, int reqCode) {
        Intent it = new Intent(act, BaseFragmentActivity.class);
        bu.putString("fragment_name_k", cls.getName());
        it.putExtras(bu);
        act.startActivityForResult(it, reqCode);
    }

    public void onCreate(int layoutResID) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the container with id fl that the fragment is added to.
        setContentView(R.layout.activity_basefragment);
        // After recreation the FragmentManager has already restored the fragment, so only the
        // reference is picked up. Adding it again would create a duplicate.
        if (savedInstanceState != null) {
            android.support.v4.app.Fragment f = getSupportFragmentManager().findFragmentById(R.id.fl);
            if (f instanceof BaseFragment) {
                bf = (BaseFragment) f;
            }
            return;
        }
        Bundle bu = getIntent().getExtras();
        String cls_name = bu.getString("fragment_name_k");
        try {

            // Reflection needs a public no-argument constructor. Any of the caught failures is
            // only printed, and the activity stays open with an empty container.
            bf = (BaseFragment) Class.forName(cls_name).newInstance();
            if (bu != null) {
                // All extras, including the fragment_name_k entry, become the fragment's
                // arguments.
                bf.setArguments(bu);
            }
            // commitAllowingStateLoss lets the add go through even if state has already been
            // saved.
            getSupportFragmentManager().beginTransaction().add(R.id.fl, bf).commitAllowingStateLoss();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the fragment no matter which request code started them, including codes
        // started by the activity itself.
        if (bf != null) {
            bf.onActivityResult(requestCode, resultCode, data);
        }
    }
}
