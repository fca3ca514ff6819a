/*
 * Shows one flight's details (airports, actual and scheduled times, check-in, gates, terminals,
 * status and aircraft) and a seek bar for how far the flight has got between departure and
 * arrival. updateData stores the flight and its parsed departure and arrival times.
 * refreshDataOffline, run from onResume or from updateData while resumed, fills the views, picks
 * the status text and colour, and sets the bar. moveFilght, called from elsewhere, starts two
 * handler loops on one Handler: one steps the bar up to the computed progress, and one blinks the
 * plane thumb between two drawables. onDestroy clears both loops. The share icon opens a dialog
 * whose choice sets shareType; ShareTask then saves a screenshot as a JPEG and sends it through
 * matching ACTION_SEND activities.
 */
package com.lanritor.vietnam.airports.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanritor.vietnam.airports.R;
import com.lanritor.vietnam.airports.activities.Main_Activity;
import com.lanritor.vietnam.airports.entitys.Flight;
import com.lanritor.vietnam.airports.services.Datas;
import com.lanritor.vietnam.airports.services.Services;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every view field is filled in onCreateView, so the refresh and animation code only works once
 * the view exists; mFlight stays null until updateData is called, and the "no data" layout is
 * shown until then.
 */
public class FlightDetail_Fragment extends Supper_Fragment implements View.OnClickListener {
    private Main_Activity activity;
    private TextView tvFrom, tvTo, tvFromCity, tvToCity, tvTimeDeparture1, tvTimeDeparture2,
            tvTimeArrival1, tvTimeArrival2, tvTimeDepSchd, tvDateDepSchd, tvTimeArrSchd, tvDateArrSchd, tvTimeTotal, tvTimeCurrent, tvCheckIn,
            tvCheckOut, tvGateDeparture, tvGateArrival, tvTerminalDeparture, tvTerminalArrival, tvStatus, tvAircraft;
    private ImageView ivIconFlight;
    /**
     * Target bar progress from the last refresh, on a 0–100 time scale capped at the bar's
     * maximum; both runnables read it.
     */
    private int progressFlight;
    /**
     * Departure and arrival as epoch milliseconds, parsed once in updateData; their difference is
     * the flight length used for the bar and the total-time label.
     */
    private long mTimeDeparture;
    private long mTimeArrival;
    /**
     * Two thumb images that the blink loop swaps; each is repositioned with setBounds before it is
     * set as the thumb.
     */
    private Drawable drFlightGreen, drFlightYellow;
    /**
     * One handler serves both loops, so removeCallbacksAndMessages(null) in onDestroy stops them
     * together.
     */
    private Handler handler;
    private Runnable runMoveFlight,// run move Flight
            runThumbSbFlight;

    /**
     * Flips on every blink tick; true shows the green thumb, false the yellow one.
     */
    private boolean isChangeThumbSbFlight;

    private Flight mFlight;
    private SeekBar sbProgessFlight;

    private View viFlight;

    private ImageView ivShare;
    /**
     * 0 shares plain text, 1 shares an image; the dialog buttons set it before ShareTask starts,
     * and share() reads it to choose the MIME type.
     */
    private int shareType;

    /**
     * The activity is set here and again in onCreate, and most methods use it.
     */
    public static FlightDetail_Fragment getInstance(Main_Activity activity) {
        FlightDetail_Fragment instance = new FlightDetail_Fragment();
        instance.activity = activity;
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates skips getInstance, so the activity is taken here too.
        activity = (Main_Activity) getActivity();
        // Both thumb drawables are loaded once here and reused on every blink tick instead of
        // being loaded again.
        drFlightGreen = activity.getResources().getDrawable(R.drawable.flight_green);
        drFlightYellow = activity.getResources().getDrawable(R.drawable.flight_yellow);
        handler = new Handler();
        // Moves the bar forward by 1 every 20 ms until it reaches progressFlight, so going from 0
        // to 50 takes 50 ticks, about one second. It stops by not posting itself again.
        runMoveFlight = new Runnable() {

            @Override
            public void run() {
                // It only animates while the target is strictly between 0 and the maximum; a
                // flight that has not left or has landed keeps the bar set by refreshDataOffline.
                if (mFlight != null && sbProgessFlight != null
                        && progressFlight > 0 && progressFlight < sbProgessFlight.getMax()) {
                    if (sbProgessFlight.getProgress() < progressFlight) {
                        sbProgessFlight.setProgress(sbProgessFlight.getProgress() + 1);
                        handler.postDelayed(this, 20);
                    }
                }
            }
        };
        // Blinks the plane every 500 ms by swapping green and yellow thumbs at the bar's current
        // position. It posts itself again without a condition, so only removeCallbacks or
        // onDestroy ends it.
        runThumbSbFlight = new Runnable() {

            @Override
            public void run() {
                if (sbProgessFlight != null && progressFlight != 0
                        && progressFlight != sbProgessFlight.getMax()) {
                    // Thumb x in pixels scales with progress, e.g. a 600 px wide bar at progress
                    // 50 of 100 puts the thumb at x = 300.
                    int x = sbProgessFlight.getWidth()
                            * sbProgessFlight.getProgress() / sbProgessFlight.getMax();
                    if (isChangeThumbSbFlight) {
                        drFlightGreen.setBounds(x, 0, x
                                + drFlightGreen.getIntrinsicWidth(), drFlightGreen
                                .getIntrinsicHeight());
                        sbProgessFlight.setThumb(drFlightGreen);
                    } else {
                        drFlightYellow.setBounds(x, 0, x
                                + drFlightYellow.getIntrinsicWidth(), drFlightYellow
                                .getIntrinsicHeight());
                        sbProgessFlight.setThumb(drFlightYellow);
                    }
                    sbProgessFlight.invalidate();
                }
                // The flag flips and the next tick is queued even when no thumb is drawn, so
                // blinking picks up again once progress moves into range.
                isChangeThumbSbFlight = !isChangeThumbSbFlight;
                handler.postDelayed(this, 500);
            }
        };
    }

    @Override
    public void onDestroy() {
        // Ends the bar and blink loops that moveFilght starts.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View references are kept in fields here and read later by refreshDataOffline, the
        // runnables and the show/hide helpers.
        View root = inflater.inflate(R.layout.flight_detail, container, false);
        tvFrom = (TextView) root.findViewById(R.id.tv_from__frag_flight_detail);
        tvTo = (TextView) root.findViewById(R.id.tv_to__frag_flight_detail);
        tvFromCity = (TextView) root.findViewById(R.id.tv_from_city__frag_flight_detail);

        tvToCity = (TextView) root.findViewById(R.id.tv_to_city__frag_flight_detail);
        tvTimeDeparture1 = (TextView) root
                .findViewById(R.id.tv_time_departure1__frag_flight_detail);
        tvTimeDeparture2 = (TextView) root
                .findViewById(R.id.tv_time_departure2__frag_flight_detail);
        tvTimeArrival1 = (TextView) root.findViewById(R.id.tv_time_arrival1__frag_flight_detail);
        tvTimeArrival2 = (TextView) root.findViewById(R.id.tv_time_arrival2__frag_flight_detail);
        tvTimeDepSchd = (TextView) root.findViewById(R.id.tv_time_dep_schd__frag_flight_detail);
        tvDateDepSchd = (TextView) root.findViewById(R.id.tv_date_dep_schd__frag_flight_detail);
        tvTimeArrSchd = (TextView) root.findViewById(R.id.tv_time_arr_schd__frag_flight_detail);
        tvDateArrSchd = (TextView) root.findViewById(R.id.tv_date_arr_schd__frag_flight_detail);
        tvTimeTotal = (TextView) root.findViewById(R.id.tv_time_total__frag_flight_detail);
        tvTimeCurrent = (TextView) root.findViewById(R.id.tv_time_current__frag_flight_detail);
        tvCheckIn = (TextView) root.findViewById(R.id.tv_checkin__frag_flight_detail);
        tvCheckOut = (TextView) root.findViewById(R.id.tv_checkout__frag_flight_detail);
        tvGateDeparture = (TextView) root
                .findViewById(R.id.tv_gate_departure__frag_flight_detail);
        tvGateArrival = (TextView) root.findViewById(R.id.tv_gate_arrival__frag_flight_detail);
        tvTerminalDeparture = (TextView) root
                .findViewById(R.id.tv_terminal_departure__frag_flight_detail);
        tvTerminalArrival = (TextView) root
                .findViewById(R.id.tv_terminal_arrival__frag_flight_detail);
        tvStatus = (TextView) root.findViewById(R.id.tv_status__frag_flight_detail);
        tvAircraft = (TextView) root.findViewById(R.id.tv_aircraft__frag_flight_detail);
        ivShare = (ImageView) root.findViewById(R.id.iv_share__flight_detail);
        ivIconFlight = (ImageView) root.findViewById(R.id.iv_icon_flight__flight_detail);
        sbProgessFlight = (SeekBar) root.findViewById(R.id.sb_process_flight__acti_detail_flight);
        // viFlight is the flight layout that showNotData and hideNotData swap with the "no data"
        // text.
        viFlight = root.findViewById(R.id.layout_flight__flight_detail);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The share listener is set after the view exists; onClick sends the share icon's clicks
        // to shareClick.
        ivShare.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar title is the two flight numbers joined by " - " when a flight is set, and
        // a fixed Vietnamese title otherwise.
        if (mFlight != null) {
            hideNotData();
            if (activity != null) {
                activity.setTitleActionBar(3, new StringBuffer().append(mFlight.getAirnumber()).append(" - ")
                        .append(mFlight.getAirNumberEx()).toString());
            }
        } else {
            showNotData();
            if (activity != null) {
                activity.setTitleActionBar(3, "Chi tiết chuyến bay");
            }
        }
        // The views are refilled on every resume, so the progress and delay, which depend on the
        // current clock, are recomputed each time the screen returns.
        refreshDataOffline();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share__flight_detail:
                shareClick();
                break;
        }
    }

    /**
     * Can be called before the view exists; the views are then filled by the refresh in onResume.
     * A null flight only clears mFlight and leaves the title and views as they are.
     */
    public void updateData(Flight flight) {
        mFlight = flight;
        if (mFlight != null) {
            if (activity != null) {
                activity.setTitleActionBar(3, new StringBuffer().append(mFlight.getAirnumber()).append(" - ")
                        .append(mFlight.getAirNumberEx()).toString());
            }
            // Times are parsed here once so each refresh reuses them; a refresh without a prior
            // updateData would divide by an unset span.
            Services services = new Services();
            mTimeDeparture = services.convertStringToTime(mFlight.getDeparture());
            mTimeArrival = services.convertStringToTime(mFlight.getArrival());
            // Only refreshes while resumed, because the view fields are set only after
            // onCreateView.
            if (isResumed()) {
                refreshDataOffline();
            }
        }
    }

    /**
     * Called from elsewhere. For an airborne flight it restarts the bar animation from 0. For any
     * flight it restarts the blink loop.
     */
    public void moveFilght() {
        // getStatus() is dereferenced directly, so a set flight must carry a non-null status here.
        if (mFlight != null && mFlight.getStatus().equalsIgnoreCase(Datas.STATUS_FLIGHT_AIRBORNE)) {
            handler.removeCallbacks(runMoveFlight);
            // A bar part way along is reset to 0 so runMoveFlight animates it from the start; a
            // bar at 0 or at its maximum is left alone.
            if (sbProgessFlight != null && sbProgessFlight.getProgress() > 0 && sbProgessFlight
                    .getProgress() < sbProgessFlight.getMax()) {
                sbProgessFlight.setProgress(0);
            }
            // Any pending move loop is removed first, so repeated calls never run two loops at
            // once.
            handler.post(runMoveFlight);
        }
        try {
            handler.removeCallbacks(runThumbSbFlight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The blink loop's first tick comes after 10 ms, then it repeats every 500 ms.
        handler.postDelayed(runThumbSbFlight, 10);
    }

    /**
     * Hides the "no data" text when a view exists and shows the flight layout; showNotData does
     * the reverse.
     */
    private void hideNotData() {
        View root = getView();
        if (root != null) {
            root.findViewById(R.id.tv_not_data__flight_detail).setVisibility(View.INVISIBLE);
        }
        if (viFlight != null) {
            viFlight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills every view from mFlight and the times cached by updateData, then sets the status line
     * and its colour, the blinking time label, the progress bar and the airline icon. With no
     * flight it shows the "no data" state instead.
     */
    private void refreshDataOffline() {
        if (mFlight != null) {
            hideNotData();

            tvAircraft.setText(mFlight.getAircraft());
            tvFrom.setText(mFlight.getFrom());
            tvTo.setText(mFlight.getTo());
            tvFromCity.setText(mFlight.getFrom_city());
            tvToCity.setText(mFlight.getTo_city());
            // Time strings are expected as a date token, a space, then a time; the first five
            // characters of the time token are shown, e.g. a time token of 08:45:00 gives 08:45.
            String timeDeparture = mFlight.getDeparture().split(" ")[1].substring(0, 5);
            tvTimeDeparture1.setText(timeDeparture);
            tvTimeDeparture2.setText(timeDeparture);
            tvCheckIn.setText(mFlight.getCheckin());
            tvGateDeparture.setText(mFlight.getGate());
            tvTerminalDeparture.setText(mFlight.getTerminal());
            String timeArrival = mFlight.getArrival().split(" ")[1].substring(0, 5);
            tvTimeArrival1.setText(timeArrival);
            tvTimeArrival2.setText(timeArrival);
            tvCheckOut.setText(mFlight.getCheckout());
            tvGateArrival.setText(mFlight.getGate_arr());
            tvTerminalArrival.setText(mFlight.getTerminal_arr());
            // Scheduled times and dates come from the same split: token 1 cut to HH:MM, and token
            // 0 shown whole as the date.
            tvTimeDepSchd.setText(mFlight.getDep_schd().split(" ")[1].substring(0, 5));
            tvTimeArrSchd.setText(mFlight.getArr_schd().split(" ")[1].substring(0, 5));
            tvDateDepSchd.setText(mFlight.getDep_schd().split(" ")[0]);
            tvDateArrSchd.setText(mFlight.getArr_schd().split(" ")[0]);

            long timeCurrent;// t/g hiện tại - giờ đi

            // Flight length in ms, e.g. departure 10:00 and arrival 12:00 give 7,200,000.
            long theTimeFly = mTimeArrival - mTimeDeparture;// t/g bay

            // The bar is looked up again from the current view so the loops and this refresh work
            // on the bar now on screen.
            View root = getView();
            if (root != null) {
                sbProgessFlight = (SeekBar) root
                        .findViewById(R.id.sb_process_flight__acti_detail_flight);
            }
            // Elapsed time is clamped to the range 0 to the flight length, so the label never goes
            // negative or beyond the total.
            timeCurrent = System.currentTimeMillis() - mTimeDeparture;
            if (timeCurrent < 0) timeCurrent = 0;
            if (timeCurrent > theTimeFly) timeCurrent = theTimeFly;
            // Elapsed time becomes a percentage, e.g. 3,600,000 elapsed of 7,200,000 gives 50;
            // multiplying before dividing keeps integer precision.
            progressFlight = (int) (timeCurrent * 100 / theTimeFly);
            if (progressFlight < 0) {
                progressFlight = 0;
            } else if (progressFlight > sbProgessFlight.getMax()) {
                progressFlight = sbProgessFlight.getMax();
            }

            // deltaTime is the delay in ms that picks the colour and the blinking below; branches
            // that set nothing keep -1, which counts as on time.
            long deltaTime = -1;
            // ghi trạng thái
            Services services = new Services();
            // Scheduled flights measure delay as now minus scheduled departure, and a delay under
            // 300,000 ms (5 minutes) shows as on time. The bar is pinned to 0 whatever the clock
            // says.
            if (Datas.STATUS_FLIGHT_SCHEDULED.equalsIgnoreCase(mFlight.getStatus())) {// Chưa bay
                deltaTime = System.currentTimeMillis() - services.convertStringToTime(mFlight.getDep_schd());
                if (deltaTime < 300000) {// đúng giờ(5 phút)
                    tvStatus.setText("Chưa bay - Đúng giờ");
                } else {
                    tvStatus.setText("Chưa bay - Trễ " + services.convertTimeToString(deltaTime, false, true));
                }
                timeCurrent = 0;
                progressFlight = 0;
            } else if (Datas.STATUS_FLIGHT_DEPARTED.equalsIgnoreCase(mFlight.getStatus())) { // Đã cất cánh
                // Departed and airborne flights compare actual with scheduled departure, so their
                // delay stays fixed instead of growing with the clock.
                deltaTime = services.convertStringToTime(mFlight.getDeparture()) - services.convertStringToTime(mFlight.getDep_schd());
                if (deltaTime < 300000) {
                    tvStatus.setText("Đã cất cánh - Đúng giờ");
                } else {
                    tvStatus.setText("Đã cất cánh - Trễ " + services.convertTimeToString(deltaTime, false, true));
                }

            } else if (Datas.STATUS_FLIGHT_AIRBORNE.equalsIgnoreCase(mFlight.getStatus())) { // Đang bay
                deltaTime = services.convertStringToTime(mFlight.getDeparture()) - services.convertStringToTime(mFlight.getDep_schd());
                if (deltaTime < 300000) {
                    tvStatus.setText("Đang bay - Đúng giờ");
                } else {
                    tvStatus.setText("Đang bay - Trễ " + services.convertTimeToString(deltaTime, false, true));
                }

            } else if (Datas.STATUS_FLIGHT_LANDED.equalsIgnoreCase(mFlight.getStatus())) { // Đã hạ cánh
                // Landed flights compare actual with scheduled arrival, and the bar and elapsed
                // label are forced to full.
                deltaTime = services.convertStringToTime(mFlight.getArrival()) - services.convertStringToTime(mFlight.getArr_schd());
                if (deltaTime < 300000) {
                    tvStatus.setText("Đã hạ cánh - Đúng giờ");
                } else {
                    tvStatus.setText("Đã hạ cánh - Trễ " + services.convertTimeToString(deltaTime, false, true));
                }

                // Full progress equals the maximum, so the move and blink loops skip this flight.
                timeCurrent = theTimeFly;
                progressFlight = sbProgessFlight.getMax();
            } else if (Datas.STATUS_FLIGHT_DELAYED.equalsIgnoreCase(mFlight.getStatus())) {// delayed
                // For delays, type 1 measures from now and type 2 from the actual departure; any
                // other type leaves deltaTime at -1.
                switch (mFlight.getType()) {
                    case 1:
                        deltaTime = System.currentTimeMillis() - services.convertStringToTime(mFlight.getDep_schd());
                        break;
                    case 2:
                        deltaTime = services.convertStringToTime(mFlight.getDeparture()) - services.convertStringToTime(mFlight.getDep_schd());
                        break;
                }
                // The delayed label always includes the time text, even when the delay is under
                // five minutes.
                tvStatus.setText("Trễ " + services.convertTimeToString(deltaTime, false, true));
                timeCurrent = 0;
                progressFlight = 0;

            } else if (Datas.STATUS_FLIGHT_ESTIMATED.equalsIgnoreCase(mFlight.getStatus())) {
                deltaTime = System.currentTimeMillis() - services.convertStringToTime(mFlight.getDep_schd());
                if (deltaTime < 300000) {// đúng giờ(5 phút)
                    tvStatus.setText("Chưa bay - Đúng giờ");
                } else {
                    tvStatus.setText("Chưa bay - Trễ " + services.convertTimeToString(deltaTime, false, true));
                }
                timeCurrent = 0;
                progressFlight = 0;
            } else if (Datas.STATUS_FLIGHT_CANCELED.equalsIgnoreCase(mFlight.getStatus())) {// cancel
                tvStatus.setText("Hủy chuyến");
                // Cancelled flights use a one-day delay (86,400,000 ms, as a long literal) so the
                // colour falls in the over-15-minute branch; progress is zeroed.
                deltaTime = 24 * 60 * 60 * 1000l;
                timeCurrent = 0;
                progressFlight = 0;
            } else if (Datas.STATUS_FLIGHT_UNKNOWN.equalsIgnoreCase(mFlight.getStatus())) {// unknown
                tvStatus.setText("Không xác định");
                deltaTime = 24 * 60 * 60 * 1000l;
            } else {
                tvStatus.setText(mFlight.getStatus());
                deltaTime = 24 * 60 * 60 * 1000l;
            }

            // Delay colour bands: under 300,000 ms (5 minutes) uses one colour resource,
            // 300,000–900,000 ms (5–15 minutes) a second, and anything else a third. Each is read
            // as a string and parsed by Color.parseColor.
            if (deltaTime < 300000) {// đúng giờ(5 phút)
                tvStatus.setTextColor(Color.parseColor(activity.getResources().getString(R.color.color_dunggio)));
            } else if (deltaTime <= 900000 && deltaTime >= 300000) {// Trễ (5-15 phút)
                tvStatus.setTextColor(Color.parseColor(activity.getResources().getString(R.color.color_tregio_vang)));
            } else {// trễ > 15 phút
                tvStatus.setTextColor(Color.parseColor(activity.getResources().getString(R.color.color_tregio_do)));
            }

            // Old animations are cleared first, so a refresh that no longer meets the delay check
            // stops the blinking.
            tvTimeDeparture2.clearAnimation();
            tvTimeArrival2.clearAnimation();
            // At a delay of 30,000 ms or more, type 1 animates the second departure time and type
            // 2 the second arrival time; other types animate nothing.
            if (deltaTime >= 30000) {
                switch (mFlight.getType()) {
                    case 1:
                        tvTimeDeparture2.startAnimation(AnimationUtils
                                .loadAnimation(activity, R.anim.time_status));
                        break;
                    case 2:
                        tvTimeArrival2.startAnimation(AnimationUtils.loadAnimation(activity,
                                R.anim.time_status));
                        break;
                }
            }

            // Both labels are formatted by the same Services helper with the same flags, so total
            // and elapsed read alike.
            tvTimeTotal.setText(services.convertTimeToString(theTimeFly, true, true));
            tvTimeCurrent.setText(services.convertTimeToString(timeCurrent, true, true));

            sbProgessFlight.setEnabled(false);// dont allow touch
            // Both branches set progress to progressFlight; the maximum case only states it
            // through getMax().
            if (progressFlight == sbProgessFlight.getMax()) {
                sbProgessFlight.setProgress(sbProgessFlight.getMax());
            } else {
                sbProgessFlight.setProgress(progressFlight);
            }

            // thay doi vi tri flight
            if (sbProgessFlight != null && progressFlight != 0
                    && progressFlight != sbProgessFlight.getMax()) {
                // The yellow thumb is placed at the computed spot right away, so the plane appears
                // before moveFilght starts the loops; at 0 or full the default thumb stays.
                int x = sbProgessFlight.getWidth() * progressFlight / sbProgessFlight.getMax();
                drFlightYellow.setBounds(x, 0, x + drFlightYellow.getIntrinsicWidth(),
                        drFlightYellow
                                .getIntrinsicHeight());
                sbProgessFlight.setThumb(drFlightYellow);
            }
            // invalidate redraws the bar with the new thumb bounds and progress.
            sbProgessFlight.invalidate();// reload giao dien

            // Airline icon: the first two characters of the flight number, lowercased, replace
            // "<?>" in the Datas.IMAGE pattern, e.g. AB123 gives ab. Numbers shorter than two
            // characters leave the icon unchanged.
            if (mFlight.getAirnumber().length() >= 2) {
                String iconName = mFlight.getAirnumber().substring(0, 2).toLowerCase(Locale.getDefault());
                // A resource id of 0 means no drawable has that name, and the default airline icon
                // is used instead.
                int resId = getIdentifier(activity, Datas.IMAGE.replace("<?>", iconName));
                if (resId != 0) {
                    ivIconFlight.setImageResource(resId);
                } else {
                    ivIconFlight.setImageResource(R.drawable.ic_airline_default);
                }
            }
        } else {
            showNotData();

            if (activity != null) {
                activity.setTitleActionBar(3, "Chi tiết chuyến bay");
            }
        }
    }

    /**
     * Shows the "no data" text and hides the flight layout; either step is skipped when its view
     * does not exist yet.
     */
    private void showNotData() {
        View root = getView();
        if (root != null) {
            root.findViewById(R.id.tv_not_data__flight_detail).setVisibility(View.VISIBLE);
        }

        if (viFlight != null) {
            viFlight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a two-button dialog. The positive button shares text (shareType 0). The negative
     * button, labelled with the flight number and added only when a flight is set, shares an image
     * (shareType 1).
     */
    private void shareClick() {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setTitle("Share Facebook");
        // Each button sets shareType before starting a new ShareTask, because share() reads the
        // field when it runs; the banner is hidden before the task's screenshot.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Invite", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                shareType = 0;
                dialog.dismiss();
                if (activity != null) {
                    activity.hideAdsBanner();
                }
                new ShareTask().execute();
            }
        });
        if (mFlight != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mFlight.getAirnumber(), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    shareType = 1;
                    dialog.dismiss();
                    if (activity != null) {
                        activity.hideAdsBanner();
                    }
                    new ShareTask().execute();
                }
            });
        }
        dialog.show();
    }

    /**
     * Runs in this order: the screenshot is taken and saved on the UI thread in onPreExecute, the
     * share intents are built in doInBackground, and onPostExecute restores the banner and closes
     * the loading dialog.
     */
    private class ShareTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null when no flight is set or when storeImage fails, and then doInBackground skips
         * sharing.
         */
        private String filePath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mFlight != null) {
                // The capture runs on the UI thread, before the loading dialog opens, and the app
                // name is used as the file name.
                filePath = storeImage(getBitmapScreenShot(), activity.getString(R.string.app_name));
            }
            if (activity != null) {
                activity.showLoadingDialog();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (filePath != null) {
                share("facebook", filePath);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The banner is shown again and the loading dialog closed whether or not sharing
            // happened.
            super.onPostExecute(result);
            if (activity != null) {
                activity.showAdsBanner();
            }
            if (activity != null) {
                activity.hideLoadingDialog();
            }
        }
    }

    /**
     * Keeps only ACTION_SEND activities whose lowercased package or class name contains nameApp.
     * Each kept target gets the store link as subject and text, the image file as stream, and its
     * own package. The first target becomes the chooser's base intent and the rest go in as
     * initial intents.
     */
    private void share(String nameApp, String imagePath) {
        try {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            // The MIME type follows shareType; any other value leaves the type unset.
            switch (shareType) {
                case 0:
                    share.setType("text/plain");
                    break;
                case 1:
                    share.setType("image/*");
                    break;

                default:
                    break;
            }

            // The query uses the same type as each targeted intent, so only activities that accept
            // that type are checked.
            List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                    switch (shareType) {
                        case 0:
                            targetedShare.setType("text/plain");
                            break;
                        case 1:
                            targetedShare.setType("image/*");
                            break;
                    }
                    // Matching is a lowercase substring test, so nameApp must be lowercase to
                    // match anything.
                    if (info.activityInfo.packageName.toLowerCase(Locale.getDefault())
                            .contains(nameApp) || info.activityInfo.name.toLowerCase(Locale.getDefault()).contains(nameApp)) {
                        targetedShare.putExtra(Intent.EXTRA_SUBJECT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                        targetedShare.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                        targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                        targetedShare.setPackage(info.activityInfo.packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                }

                // When no activity matched, remove(0) throws on the empty list and the catch below
                // swallows it, so no chooser appears.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
                        "Select share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a JPEG named fileName + ".jpeg" in a folder named after the app on
     * external storage, creating the folder if needed. Returns the file path, or null if writing
     * fails.
     */
    private String storeImage(Bitmap imageData, String fileName) {
        BufferedOutputStream bos = null;
        // get path to external storage (SD card)
        String iconsStoragePath = Environment.getExternalStorageDirectory()
                + "/" + activity.getString(R.string.app_name) + "/";
        File sdIconStorageDir = new File(iconsStoragePath);

        // create storage directories, if they don't exist
        if (!sdIconStorageDir.exists()) {
            sdIconStorageDir.mkdirs();
        }
        try {
            // Any old file with this name is deleted first, so each share writes a fresh
            // screenshot under the same name.
            File fileImg = new File(iconsStoragePath, fileName + ".jpeg");
            if (fileImg.exists()) {
                fileImg.delete();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(fileImg);

            bos = new BufferedOutputStream(fileOutputStream);

            // Quality 100 is the highest JPEG quality setting.
            imageData.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            bos.flush();
            bos.close();
            // The stream is flushed and closed before the path is returned, so the file is
            // complete when it is shared.
            return fileImg.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (bos != null) bos.close();
            } catch (Exception ignored) {
            }
        }
        // Only reached after an exception; the stream is closed and null tells ShareTask to skip
        // sharing.
        return null;
    }

    /**
     * Captures the window's decor view through its drawing cache, then crops off the status bar
     * using the top of the visible display frame.
     */
    private Bitmap getBitmapScreenShot() {
        // Create bitmap screen capture
        View v1 = activity.getWindow().getDecorView();
        v1.setDrawingCacheEnabled(true);
        v1.buildDrawingCache();
        Bitmap bm1 = v1.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height, e.g. 50 gives a crop
        // that starts at row 50.
        int statusBarHeight = frame.top;

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();

        // The crop spans the full display width and the display height minus the status bar, e.g.
        // on a 1080×1920 display with a 50 px bar it is 1080×1870.
        Bitmap bm2 = Bitmap.createBitmap(bm1, 0, statusBarHeight, width, activity
                .getWindowManager().getDefaultDisplay().getHeight()
                - statusBarHeight);
        v1.destroyDrawingCache();
        return bm2;
    }
}
