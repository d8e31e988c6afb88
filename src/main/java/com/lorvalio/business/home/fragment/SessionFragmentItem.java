/*
 * Shows one film's screening schedule: a tab strip of show dates, activity labels, and the
 * sessions for the selected date, with buying leading to seat selection. setData must be called
 * after onCreateView has built the views. It fills the labels, makes sure the first tab is the
 * current-date tab, and selects a starting tab. Every tab change, whether from the strip or from a
 * placeholder row, goes through changePaiQIlistView. That method keeps only sessions whose sales
 * end time is still ahead of server time, and adds a placeholder row when none remain. Buy taps
 * reach gotoSelectSeat, which checks login and the end time again before opening
 * SelectSeatActivity.
 */
package com.lorvalio.business.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseFragment;
import com.lorvalio.business.home.acitivity.SelectSeatActivity;
import com.lorvalio.business.home.adapter.PaiQiDetailAdapter;
import com.lorvalio.business.home.interfc.IClickNoPaiQi;
import com.lorvalio.business.home.interfc.IClickTabItem;
import com.lorvalio.model.entity.home.DaDiActivityLabelModel;
import com.lorvalio.model.entity.home.session.DaDiSessionDateModel;
import com.lorvalio.model.entity.home.session.DaDiSessionFilmListModel;
import com.lorvalio.model.entity.home.session.DaDiSessionFilmModel;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.HeartUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.SensorUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.view.DaDiSessionActivityItemView;
import com.lorvalio.view.SimulateListView;
import com.lorvalio.widget.SlidingTabLayoutNew;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 单个电影排期page<p>
 */

public class SessionFragmentItem extends BaseFragment implements IClickTabItem, IClickNoPaiQi {
    private SlidingTabLayoutNew slView;
    private SimulateListView lv_paiqi;// 排期列表程序写死自定义组件，用于在scrollview下显示listview所有子条目
    private PaiQiDetailAdapter listAdapter;
    private List<DaDiSessionFilmListModel> mPqlist;

    private View view;
    private Context mContext;
    // 当前选中的上映时间；用来判断选中的时间
    private DaDiSessionDateModel currPQItem;
    // 当前电影的数据，用来在购票页使用；
    private DaDiSessionFilmModel mData;
    private List<DaDiSessionDateModel> showList;
    /**
     * Rows handed to the adapter; rebuilt on every tab change.
     */
    private List<DaDiSessionFilmListModel> list_result = new ArrayList<>();


    private LinearLayout llActivity;
    // 最低消费
    private LinearLayout llLittleSell;
    /**
     * Labels left after dropping display type 1.
     */
    List<DaDiActivityLabelModel> displayRealList = new ArrayList<>();
    // 开始卖票时间距离当前时间的毫秒值
    private long beforeTime = 1000 * 60;
    // 若置灰，点击后需要提示；
    private String tishi = "\u8be5\u573a\u6b21\u5df2\u505c\u6b62\u552e\u7968";
    /**
     * True until the first setData call, so the rule that skips an empty first tab applies only
     * then.
     */
    private boolean isfirst = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.item_paiqi_film, null);
        mContext = getActivity();
        initView();
        return view;
    }

    @Override
    protected void lazyLoad() {

    }

    private void initView() {
        llLittleSell = (LinearLayout) view.findViewById(R.id.llLittleSell);
        slView = (SlidingTabLayoutNew) view.findViewById(R.id.slView);
        llActivity = (LinearLayout) view.findViewById(R.id.llActivity);
        lv_paiqi = (SimulateListView) view.findViewById(R.id.lv_paiqi);
        mPqlist = new ArrayList<>();
        listAdapter = new PaiQiDetailAdapter(mContext, mPqlist);
        listAdapter.setCallback(this);
        lv_paiqi.setAdapter(listAdapter);

        slView.setCallback(this);

    }

    /**
     * 跳转至选座页
     *
     * @param model
     */
    private void gotoSelectSeat(DaDiSessionFilmListModel model) {
        // Placeholder rows (no sessions on the date, or none left at all) cannot be booked.
        if (model.isNodate()) {
            return;
        }
        if (model.isHasdone()) {
            return;
        }
        if (LoginManager.getInstance().isLogin()) {// 登录直接购买
            // A session is bookable unless its end-of-sale time has passed on the server clock,
            // and an unparsable time counts as still open. For example, an end time one second
            // before server time shows the stop-sale toast.
            Date endDate = DateTools.toDate(model.getEndSellTime());

            long currTime = HeartUtil.getServiceCurrTime();

            boolean hasStart = true;
            if (endDate != null && (endDate.getTime() <= currTime)) {
                hasStart = false;
            }
            if (hasStart) {
                        SensorUtil.trackSessionPage(mData, model);
                        Bundle bundle = new Bundle();
                        // SelectSeatActivity receives the selected date tab, the session and the
                        // film under these keys.
                        bundle.putSerializable("currPQItem", currPQItem);
                        bundle.putSerializable("DaDiSessionFilmListModel", model);
                        bundle.putSerializable("filmItem", mData);
                        toActivity(SelectSeatActivity.class, bundle);
            } else {
                ToastUtil.show(tishi);
            }
        } else {
            // Without login, a fixed prompt is shown and then the login screen opens.
            ToastUtil.show("\u8bf7\u767b\u5f55");
            IntentUtil.gotoLoginActivity(mContext, false);

        }
    }

    /*
     * 处理数据
     */
    public void setData(DaDiSessionFilmModel data) {
        // Labels are rebuilt from scratch on each call. Type 1 labels are dropped and at most four
        // views are added; for example, with six remaining labels only the first four appear.
        llActivity.removeAllViews();
        List<DaDiActivityLabelModel> dislist = data.getDisplayList();
        displayRealList.clear();
        if (dislist != null && dislist.size() > 0) {
            for (DaDiActivityLabelModel model : dislist) {
                if (model.getDisType() != 1) {
                    displayRealList.add(model);
                }
            }

            if (displayRealList != null && displayRealList.size() > 0) {
                for (int i = 0; i < displayRealList.size(); i++) {
                    if (i < 4) {
                        DaDiSessionActivityItemView item = new DaDiSessionActivityItemView
                                (mContext);
                        item.setData(displayRealList.get(i));
                        llActivity.addView(item);
                    }
                }
            }
        }

        this.mData = data;
        showList = data.getShowList();// 获取到要显示电影的 日期
        // If the first date does not contain a fixed marker string, a tab built from that marker
        // and the current date via DateTools is inserted at index 0. An empty list gets the same
        // tab, so showList holds at least one entry afterwards.
        if (showList.size() > 0) {
            if (!data.getShowList().get(0).getShowDate().contains("\u4eca\u5929")) {
                DaDiSessionDateModel vo = new DaDiSessionDateModel();
                vo.setShowDate("\u4eca\u5929" + DateTools.parserTimeLongToMD(new Date()));
                showList.add(0, vo);
            }
        } else {
            // 若首日没有排期，第一个占位的tab显示为今天的
            DaDiSessionDateModel vo = new DaDiSessionDateModel();
            vo.setShowDate("\u4eca\u5929" + DateTools.parserTimeLongToMD(new Date()));
            showList.add(0, vo);

        }

        slView.setData(showList);

        // 默认选中排期列表中的第一个
        if (showList.get(0).getPlist().size() == 0 && isfirst && showList.size() > 1) {
            slView.select(1);
            changePaiQIlistView(1);
        } else {
            slView.select(0);
            changePaiQIlistView(0);
        }
        isfirst = false;
    }

    @Override
    public void clickTabItem(int position) {
        changePaiQIlistView(position);
    }

    /*
     * 每个tab下边的排期列表
     */
    private void changePaiQIlistView(int position) {
        // Kept so that gotoSelectSeat can pass the selected date along.
        currPQItem = showList.get(position);

        list_result.clear();
        if (currPQItem.getPlist().size() > 0) {
            // Activity labels are shown only for a date that has sessions.
            llActivity.setVisibility(View.VISIBLE);
            for (int i = 0; i < currPQItem.getPlist().size(); i++) {
                // Server time is read for each session, and sessions whose sales have ended are
                // left out.
                long currTime = HeartUtil.getServiceCurrTime();
                Date endDate = DateTools.toDate(currPQItem.getPlist().get(i).getEndSellTime());
                boolean hasStart = true;
                if (endDate != null && (endDate.getTime() <= currTime)) {
                    hasStart = false;
                }
                if (hasStart) {
                    list_result.add(currPQItem.getPlist().get(i));
                }

            }
            // When every session has ended, a single placeholder row is shown. It points to the
            // next tab's date and index if one exists; otherwise it is marked done. For example,
            // on tab 0 of 3 the row carries position 1, which clickNoPQ then selects.
            if (list_result.size() == 0) {
                DaDiSessionFilmListModel typeModel = new DaDiSessionFilmListModel();
                if (showList.size() > (position + 1)) {
                    typeModel.setNodate(true);
                    typeModel.setNextDate(mData.getShowList().get(position + 1).getDayStr());
                    typeModel.setPosition(position + 1);
                } else {
                    typeModel.setHasdone(true);
                }
                list_result.add(0, typeModel);
            }


        } else {
            // A date without sessions always gets the placeholder row, built the same way but with
            // the next date read from showList.
            llActivity.setVisibility(View.GONE);
            if (list_result.size() == 0) {
                DaDiSessionFilmListModel typeModel = new DaDiSessionFilmListModel();
                if (showList.size() > (position + 1)) {
                    typeModel.setNodate(true);
                    typeModel.setNextDate(showList.get(position + 1).getDayStr());
                    typeModel.setPosition(position + 1);
                } else {
                    typeModel.setHasdone(true);
                }
                list_result.add(0, typeModel);
            }

        }
        listAdapter.notifyRefresh(list_result);
    }

    @Override
    public void clickNoPQ(int position) {
        // Moves the strip to the tab named by the placeholder row and refreshes the list to match.
        slView.select(position);
        changePaiQIlistView(position);
    }

    @Override
    public void clickBuyTicket(DaDiSessionFilmListModel model) {
        // Debounces repeated taps before the seat-selection checks.
        if (ClickUtil.isFastClick()) return;
        gotoSelectSeat(model);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
