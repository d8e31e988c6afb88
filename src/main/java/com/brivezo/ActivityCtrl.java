/*
 * Static helpers that each build an explicit Intent for one screen, attach the extra that screen
 * reads under its key, and start it from the given context. The three gotoSchedule overloads all
 * funnel into the one that chooses the target screen by whether a cinema is given. None of the
 * helpers adds Intent flags.
 */
package com.brivezo;

import android.content.Context;
import android.content.Intent;

import com.brivezo.activity.CinemaMapActivity;
import com.brivezo.activity.NewScheduleActivity;
import com.brivezo.activity.NewSelecSeatActivity;
import com.brivezo.activity.PayTicketActivity;
import com.brivezo.activity.ScheduleActivity;
import com.brivezo.activity.WebViewActivity;
import com.brivezo.model.Cinema;
import com.brivezo.model.PayTicketExtra;
import com.brivezo.model.Privilege;
import com.brivezo.model.SelectSeatExtra;
import com.brivezo.model.movie.Movie;

/**
 * 列表和Fragment跳转到各个界面的入口，每个方法带上目标界面读取的extra。
 */
public class ActivityCtrl {

    /**
     * 打开不需要参数的界面
     */
    public static void gotoSimple(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * 影院排期：指定影片
     */
    public static void gotoSchedule(Context context, Movie movie) {
        gotoSchedule(context, movie, null);
    }

    /**
     * 影院排期：指定影院
     */
    public static void gotoSchedule(Context context, Cinema cinema) {
        gotoSchedule(context, null, cinema);
    }

    /**
     * 影院排期：影片和影院都可以为空。指定影院时进入新的影城排期界面；未指定影院时进入排期界面，由它加载城市的影院并默认选第一个
     */
    public static void gotoSchedule(Context context, Movie movie, Cinema cinema) {
        // Both extras are put whatever the target. ScheduleActivity therefore also receives
        // EXTRA_CINEMA holding null, and NewScheduleActivity receives the movie, or null when none
        // was given.
        Intent intent = new Intent(context, cinema != null ? NewScheduleActivity.class : ScheduleActivity.class);
        // "extra_data" is a literal key, also used by gotoCinemaMap, so each receiving screen must
        // read the same literal.
        intent.putExtra("extra_data", movie);
        intent.putExtra(NewScheduleActivity.EXTRA_CINEMA, cinema);
        context.startActivity(intent);
    }

    /**
     * 选座
     */
    public static void gotoSelectSeat(Context context, SelectSeatExtra extra) {
        Intent intent = new Intent(context, NewSelecSeatActivity.class);
        intent.putExtra(NewSelecSeatActivity.SELECT_SEAT_EXTRA, extra);
        context.startActivity(intent);
    }

    /**
     * 支付影票订单
     */
    public static void gotoPayOrder(Context context, PayTicketExtra extra) {
        Intent intent = new Intent(context, PayTicketActivity.class);
        intent.putExtra(PayTicketActivity.PAY_TICKET_EXTRA, extra);
        context.startActivity(intent);
    }

    /**
     * 影院地图
     */
    public static void gotoCinemaMap(Context context, Cinema cinema) {
        Intent intent = new Intent(context, CinemaMapActivity.class);
        intent.putExtra("extra_data", cinema);
        context.startActivity(intent);
    }

    /**
     * 活动网页
     */
    public static void gotoWebView(Context context, Privilege privilege) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA, privilege);
        context.startActivity(intent);
    }
}
