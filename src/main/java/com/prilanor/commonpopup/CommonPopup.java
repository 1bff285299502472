/*
 * Static helpers that build, configure and show popups. The date-time pickers work in layers. The
 * TextView and Context overloads reduce to one method that orders the two ends of a range and
 * builds date, hour and minute wheel adapters. It then attaches a change callback that rebuilds
 * the hour and minute ranges so only times inside the range can be picked. The year-month-day
 * picker follows the same pattern for years, months and days. The rest each construct one popup
 * view, attach the caller's callback, show it, and return it.
 */
package com.prilanor.commonpopup;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.prilanor.commonpopup.adapter.DateOfWeekStrAdapter;
import com.prilanor.commonpopup.callback.IArrayPopupShowCallback;
import com.prilanor.commonpopup.callback.IDateTimeChangeCallBack;
import com.prilanor.commonpopup.callback.IPendingCallBack;
import com.prilanor.commonpopup.callback.IServiceCarCallBack;
import com.prilanor.commonpopup.callback.IServiceReportCallBack;
import com.prilanor.commonpopup.callback.ISpeechClickCallBack;
import com.prilanor.commonpopup.callback.ITrainReportCallBack;
import com.prilanor.commonpopup.callback.IValueCallBack;
import com.prilanor.commonpopup.data.DateTimeDealUtils;
import com.prilanor.commonpopup.view.PendingView;
import com.prilanor.commonpopup.view.ReportFileView;
import com.prilanor.commonpopup.view.ScoreView;
import com.prilanor.commonpopup.view.ServiceCarOfflineView;
import com.prilanor.commonpopup.view.ServiceReportView;
import com.prilanor.commonpopup.view.SpeakView;
import com.prilanor.commonpopup.view.SpeechView;
import com.prilanor.commonpopup.view.common.ArrayPopup;
import com.prilanor.commonpopup.view.common.ArrayPopup2;
import com.prilanor.commonpopup.view.common.DateTimeSelectView;
import com.prilanor.commonpopup.view.rv.BaseRecyclerAdapter;
import com.prilanor.wheelview.WheelView;
import com.prilanor.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import razerdp.basepopup.BasePopupWindow;

/**
 * Declares no fields and every method is static, so calls share no state and each call builds a
 * fresh popup.
 */
public class CommonPopup {


    /**
     * 选择器封装-{年月日时分（间隔）}
     *
     * @param daysInterval 允许选择的时间范围（天数间隔）
     */
    public static void showYWHMSelectView(final int daysInterval, String title, final TextView textView) {
        // Without a TextView there is neither a Context nor a target for the result, so nothing is
        // shown.
        if (textView == null) return;
        // Uses the TextView's own Context and copies the chosen string straight into it.
        showYWHMSelectView(textView.getContext(), daysInterval, title, new IValueCallBack() {

            @Override
            public void onValueSelect(String timeStr) {
                textView.setText(timeStr);
            }
        });
    }

    /**
     * 选择器封装-{年月日时分（间隔）}
     *
     * @param daysInterval 允许选择的时间范围（天数间隔）
     * @param datetimeStr  指定的开始时间
     * @param format       开始时间格式
     */
    public static void showYWHMSelectView(final int daysInterval, final String title, final String datetimeStr,
                                          final String format, final TextView textView) {
        if (textView == null) return;
        // The start time comes from the caller's string and format rather than from the current
        // time; the result is again written into the TextView.
        showYWHMSelectView(textView.getContext(), daysInterval, datetimeStr, format, title, new IValueCallBack() {

            @Override
            public void onValueSelect(String timeStr) {
                textView.setText(timeStr);
            }
        });
    }

    /**
     * 选择器封装-{年月日时分（间隔）}
     *
     * @param daysInterval 允许选择的时间范围（天数间隔）
     */
    public static void showYWHMSelectView(Context context, final int daysInterval, String title, IValueCallBack callBack) {
        // Starts the range at the current moment and uses a minute step of 1.
        showYWHMSelectView(context, title, daysInterval, Calendar.getInstance(), 1, callBack);
    }

    public static void showYWHMSelectView(Context context, final int daysInterval, String datetimeStr,
                                          String format, String title, IValueCallBack callBack) {
        // Parses the caller's string into the Calendar used as the start of the range.
        Calendar cal = DateTimeDealUtils.getFormatDateTime(datetimeStr, format);
        showYWHMSelectView(context, title, daysInterval, cal, 1, callBack);
    }

    /**
     * 选择器封装-{年月日时分（间隔）}
     *
     * @param title        title
     * @param daysInterval 允许选择的时间范围（天数间隔）
     * @param minuteMin    最小分钟间隔
     */
    public static void showYWHMSelectView(final Context context, String title, final int daysInterval, final Calendar today,
                                          int minuteMin, IValueCallBack callBack) {
        // Minutes are always treated as incrementing on this path.
        showYWHMSelectView(context, title, daysInterval, true, today, minuteMin, callBack);
    }

    /**
     * 选择器封装-{年月日时分（间隔）}
     *
     * @param title        title
     * @param daysInterval 允许选择的时间范围（天数间隔）
     * @param isAddMin     分钟是否递增
     * @param minuteMin    最小分钟间隔
     */
    public static void showYWHMSelectView(final Context context, String title, final int daysInterval, final boolean isAddMin,
                                          final Calendar today, int minuteMin, IValueCallBack callBack) {
        // A null start leaves nothing to measure the range from, so the picker is not shown.
        if (today == null) return;
        // The right edge is a copy, so adding days does not move the caller's Calendar. For
        // example, daysInterval 7 gives an edge one week after today. A negative interval gives an
        // earlier edge, which the next method puts in order.
        Calendar thatDay = Calendar.getInstance();
        thatDay.setTime(today.getTime());
        thatDay.add(Calendar.DATE, daysInterval);
        showYWHMSelectView(context, title, isAddMin, minuteMin, today, thatDay, callBack);
    }

    /**
     * 选择器封装-{年月日时分}
     *
     * @param isAddMin  分钟是否递增
     * @param minuteMin 最小分钟间隔
     * @param today     现在时间日
     * @param rightDay  右边时间日
     */
    public static void showYWHMSelectView(Context context, String title, boolean isAddMin, int minuteMin,
                                          Calendar today, Calendar rightDay, IValueCallBack callBack) {
        // Both ends are needed to decide which one is the earlier bound.
        if (today == null || rightDay == null) return;
        double sub = DateTimeDealUtils.compareDate(false, TimeUnit.MILLISECONDS, today.getTime(), rightDay.getTime());
        // A negative millisecond comparison is read as today lying after rightDay. In that case
        // the two are swapped so min is always the earlier end.
        boolean isTodayBig = sub < 0;
        Calendar min = isTodayBig ? rightDay : today;
        Calendar max = isTodayBig ? today : rightDay;
        int minute = min.get(Calendar.MINUTE);
        // If no minute step fits in the current hour, the start moves to the next hour and the
        // minute wheel begins at 0. For example, 10:59 with a step of 1 gives 59 + 1 = 60 > 59.
        // min is one of the caller's Calendar objects, so this add changes it in place.
        if (minute + minuteMin > 59) {
            min.add(Calendar.HOUR_OF_DAY, 1);
            minute = 0;
        }
        // Compares the ends again at day granularity after the possible hour shift; a negative
        // result means the range is empty and no popup is shown.
        sub = DateTimeDealUtils.compareDate(false, TimeUnit.DAYS, min.getTime(), max.getTime());
        if (sub < 0) return;
        int hour = DateTimeDealUtils.getDayHour(min);
        // The adapter gets the number of calendar dates from min's date to max's date.
        DateOfWeekStrAdapter data1Adapter = new DateOfWeekStrAdapter(context, min, dayCountBetween(min, max));
        // The hour wheel starts at the start hour, since the first date initially shown is min's
        // date.
        NumericWheelAdapter data2adapter = new NumericWheelAdapter(context, hour, 23, "%s时");
        // The minute wheel starts at the adjusted start minute and honours the step and increment
        // flag.
        NumericWheelAdapter data3adapter = new NumericWheelAdapter(context, minute, 59, isAddMin, minuteMin, "%s分");
        // The callback captures the start and end hour and minute so it can narrow the wheels when
        // the first or last date is selected.
        IDateTimeChangeCallBack dateTimeChangeCallBack = getDataTimeChangeCallBack(
                hour, minute,
                max.get(Calendar.HOUR_OF_DAY), max.get(Calendar.MINUTE), minuteMin, isAddMin);
        // The chosen value reaches the caller only through callBack; this method returns nothing.
        new DateTimeSelectView(context).setTitle(title).setValueCallBack(callBack)
                .setData1Adapter(data1Adapter)
                .setData2adapter(data2adapter)
                .setData3adapter(data3adapter)
                .setOnWheelChangedListener(dateTimeChangeCallBack)
                .showPopupWindow();
    }

    /**
     * Counts calendar-date boundaries, not 24-hour spans. From 22:00 on one day to 01:00 two days
     * later, both are cut back to midnight, giving 2.
     */
    private static int dayCountBetween(Calendar from, Calendar to) {
        // Clones so that zeroing the time fields does not touch min or max.
        Calendar a = (Calendar) from.clone();
        Calendar b = (Calendar) to.clone();
        for (Calendar c : new Calendar[]{a, b}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Rounding absorbs days that are not exactly 24 hours long. For example, 47 hours between
        // two midnights gives 1.958, which rounds to 2.
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Shortcut that fixes isAddMin to true.
     */
    private static IDateTimeChangeCallBack getDataTimeChangeCallBack(int firstHour, int firstMin, int minInterval) {
        return getDataTimeChangeCallBack(firstHour, firstMin, minInterval, true);
    }

    /**
     * Leaves the end of the range open at 23:59.
     */
    private static IDateTimeChangeCallBack getDataTimeChangeCallBack(final int firstHour, final int firstMin,
                                                                     final int minInterval, final boolean isAddMin) {
        return getDataTimeChangeCallBack(firstHour, firstMin, 23, 59, minInterval, isAddMin);
    }

    private static IDateTimeChangeCallBack getDataTimeChangeCallBack(final int firstHour, final int firstMin, final int lastHour,
                                                                     final int lastMin, final int minInterval,
                                                                     final boolean isAddMin) {
        // Only the date wheel (wv_1) and hour wheel (wv_2) trigger rebuilding; changes to the
        // minute wheel are ignored.
        return new IDateTimeChangeCallBack() {
            @Override
            public void onChanged(BasePopupWindow wheelView, WheelView wv, int oldValue, int newValue) {
                if (wv.getId() == R.id.wv_1 || wv.getId() == R.id.wv_2) {
                    DateTimeSelectView view = (DateTimeSelectView) wheelView;
                    WheelView wv1 = view.getWv1();
                    WheelView wv2 = view.getWv2();
                    // Until both wheels exist and have adapters, their item positions cannot be
                    // read, so the change is skipped.
                    if (wv1 == null || wv2 == null) return;
                    if (wv1.getViewAdapter() == null || wv2.getViewAdapter() == null) return;
                    // The hour wheel is rebuilt only when the date changes. The first date starts
                    // at firstHour, the last date ends at lastHour, and dates in between get 0 to
                    // 23. With a single date, index 0 matches the first branch only, so the hours
                    // run from firstHour to 23.
                    if (wv.getId() == R.id.wv_1) {
                        int min = 0;
                        int max = 23;
                        if (wv1.getCurrentItem() == 0) {
                            min = firstHour;
                        } else if (wv1.getCurrentItem() == wv1.getViewAdapter().getItemsCount() - 1) {
                            max = lastHour;
                        }
                        view.changeData2adapter(new NumericWheelAdapter(wheelView.getContext(), min, max, "%s时"));
                    }
                    // The minute range is rebuilt on every date or hour change. firstMin applies
                    // only at the first date and first hour, and lastMin only at the last date and
                    // last hour. When the date changed, the hour wheel may already hold the new
                    // adapter, and its item count is what the last-hour test reads.
                    int min2 = 0;
                    int max2 = 59;
                    if (wv1.getCurrentItem() == 0 && wv2.getCurrentItem() == 0) {
                        min2 = firstMin;
                    } else if (wv1.getCurrentItem() == wv1.getViewAdapter().getItemsCount() - 1 &&
                            wv2.getCurrentItem() == wv2.getViewAdapter().getItemsCount() - 1) {
                        max2 = lastMin;
                    }

                    view.changeData3adapter(new NumericWheelAdapter(wheelView.getContext(),
                            min2, max2, isAddMin,
                            minInterval, "%s分"));
                }
            }
        };
    }

    /**
     * Default range: the current year plus two more, starting at today. One is added because
     * Calendar.MONTH counts from 0.
     */
    public static void showYYMMDDSelectView(Context context, String title, IValueCallBack callBack) {
        Calendar day = Calendar.getInstance();
        showYYMMDDSelectView(context, title, 2, day.get(Calendar.YEAR),
                day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DATE), callBack);
    }

    /**
     * 选择器封装-{年月日}
     */
    public static void showYYMMDDSelectView(final Context context, String title, final int yearBefore,
                                            int minYear, final int month, final int day, IValueCallBack callBack) {

        // The year wheel runs from minYear to minYear + yearBefore, and the month wheel starts at
        // month. Both therefore assume the first year is the one containing the starting date.
        NumericWheelAdapter data1Adapter = new NumericWheelAdapter(context, minYear,
                minYear + yearBefore, "%s年");
        NumericWheelAdapter data2adapter = new NumericWheelAdapter(context, month, 12, "%s月");

        // The first month starts at day and ends at that month's length in minYear.
        int currentMaxDays = DateTimeDealUtils.getDayNum(minYear, month);
        NumericWheelAdapter data3adapter = new NumericWheelAdapter(context, day, currentMaxDays, "%s日");
        final int finalMinYear = minYear;
        IDateTimeChangeCallBack dateTimeChangeCallBack = new IDateTimeChangeCallBack() {
            @Override
            public void onChanged(BasePopupWindow wheelView, WheelView wv, int oldValue, int newValue) {
                if (wv.getId() == R.id.wv_1 || wv.getId() == R.id.wv_2) {
                    DateTimeSelectView view = (DateTimeSelectView) wheelView;
                    WheelView wv1 = view.getWv1();
                    WheelView wv2 = view.getWv2();
                    if (wv.getId() == R.id.wv_1) {
                        // Only the first year starts months at month; any later year offers all
                        // twelve.
                        if (wv1.getCurrentItem() == 0) {
                            view.changeData2adapter(new NumericWheelAdapter(context,
                                    month, 12, "%s月"));
                        } else {
                            view.changeData2adapter(new NumericWheelAdapter(context,
                                    1, 12, "%s月"));
                        }
                    }
                    // The first year and first month keep the original starting day. Every other
                    // combination offers days from 1 to the month's length.
                    if (wv1.getCurrentItem() == 0 && wv2.getCurrentItem() == 0) {
                        int day2 = DateTimeDealUtils.getDayNum(finalMinYear, month);
                        view.changeData3adapter(new NumericWheelAdapter(context,
                                day, day2, "%s日"));
                    } else {
                        // 年份列从 minYear 开始；首年的月份列从 month 开始
                        int selectedYear = finalMinYear + wv1.getCurrentItem();
                        int selectedMonth = wv1.getCurrentItem() == 0
                                ? month + wv2.getCurrentItem() : wv2.getCurrentItem() + 1;
                        int day2 = DateTimeDealUtils.getDayNum(selectedYear, selectedMonth);
                        view.changeData3adapter(new NumericWheelAdapter(context,
                                1, day2, "%s日"));
                    }

                }
            }
        };
        new DateTimeSelectView(context).setTitle(title).setValueCallBack(callBack)
                .setData1Adapter(data1Adapter)
                .setData2adapter(data2adapter)
                .setData3adapter(data3adapter).setOnWheelChangedListener(dateTimeChangeCallBack)
                .showPopupWindow();
    }


    /**
     * 获取通用popup
     */
    public static ArrayPopup getArrayPopup(View context,
                                           BaseRecyclerAdapter adapter) {
        // The popup is made 60 dp narrower than the display. Density converts dp to pixels, and
        // adding 0.5 rounds the result; at density 3 the popup is 180 px narrower. The popup is
        // returned without being shown.
        final Display defaultDisplay = context.getDisplay();
        float mDensity = context.getContext().getResources().getDisplayMetrics().density;
        int diff = 60;
        int width = defaultDisplay.getWidth() - (int) (diff * mDensity + 0.5f);
        return new ArrayPopup(context.getContext(), width, 0)
                .setAdapter(adapter);
    }

    public static ArrayPopup getArrayPopup(Context context, BaseRecyclerAdapter adapter) {
        // Unlike the View overload, this one shows the popup before returning it.
        ArrayPopup arrayPopup = new ArrayPopup(context)
                .setAdapter(adapter).setV();
        arrayPopup.showPopupWindow();
        return arrayPopup;
    }


    /**
     * 显示通用popup
     */
    public static ArrayPopup showArrayPopup(View context,
                                            BaseRecyclerAdapter adapter) {
        // Passes the view to showPopupWindow, unlike the Context overloads, which call it with no
        // arguments.
        ArrayPopup arrayPopup = new ArrayPopup(context.getContext())
                .setAdapter(adapter).setV();
        arrayPopup.showPopupWindow(context);
        return arrayPopup;
    }

    /**
     * 显示通用popup
     */
    public static ArrayPopup showArrayPopup(Context context, BaseRecyclerAdapter adapter) {
        ArrayPopup arrayPopup = new ArrayPopup(context)
                .setAdapter(adapter).setV();
        arrayPopup.showPopupWindow();
        return arrayPopup;
    }

    /**
     * 显示通用popup
     */
    public static ArrayPopup showArrayPopup(Context context, int maxHeight,
                                            BaseRecyclerAdapter adapter) {
        // maxHeight is passed to the popup's constructor; it is otherwise the same as the
        // two-argument Context overload.
        ArrayPopup arrayPopup = new ArrayPopup(context, maxHeight)
                .setAdapter(adapter).setV();
        arrayPopup.showPopupWindow();
        return arrayPopup;
    }

    public static ArrayPopup2 showArrayPopup(Context context, int maxHeight,
                                             BaseRecyclerAdapter adapter,
                                             IArrayPopupShowCallback popupShowCallback) {
        ArrayPopup2 arrayPopup = new ArrayPopup2(context, maxHeight)
                .setAdapter(adapter).setV();
        // The show callback is attached before showPopupWindow so it is already in place when the
        // popup appears.
        arrayPopup.setIArrayPopupShowCallback(popupShowCallback);
        arrayPopup.showPopupWindow();
        return arrayPopup;
    }

    /**
     * 显示时间选择器
     */
    public static void showYYMMDDSelect2TextView(final String title, final TextView textView) {
        // Without a TextView there is no Context and nowhere to write the date, so nothing is
        // shown.
        if (textView == null) return;
        showYYMMDDSelectView(textView.getContext(), title, new IValueCallBack() {
            @Override
            public void onValueSelect(String timeStr) {
                // The selected date string replaces the TextView's text as it is.
                textView.setText(timeStr);
            }
        });
    }

    /**
     * 显示时间选择器
     */
    public static void showYYMMDDSelect2TextView(final String title, Context context, IValueCallBack callBack) {
        // Delegates to the default year-month-day range; the result goes only to callBack.
        showYYMMDDSelectView(context, title, callBack);
    }

    /**
     * 显示客服服务报告
     *
     * @param context           上下文
     * @param title             顶部标题
     * @param needInput         是否还要食用文件提交自定义flag
     * @param serviceReportCallBack      具体服务内容回调
     */
    public static ServiceReportView showServiceReportInfoPopup(Context context,String title, boolean needInput, IServiceReportCallBack serviceReportCallBack) {
        // The callback and title are set before the popup is shown. The returned view lets the
        // caller keep working with the open popup.
        ServiceReportView arrayPopup = new ServiceReportView(context);
        arrayPopup.setServiceReportCallBack(serviceReportCallBack);
        arrayPopup.setTitle(title);
        // The input-related state is switched off only when needInput is false; otherwise the view
        // keeps its default.
        if (!needInput)
            arrayPopup.noNeedInput();
        arrayPopup.showPopupWindow();
        return arrayPopup;
    }
    /**
     * 显示货运服务报告
     *
     * @param activity             上下文
     * @param title                顶部标题
     * @param subtitle             子标题
     * @param trainReportCallBack  具体服务内容回调
     */
    public static ReportFileView showReportInfoPopup(Activity activity, String title, String subtitle, ITrainReportCallBack trainReportCallBack) {
        // Title and subtitle go through the constructor rather than setters; the callback is
        // attached before showing.
        ReportFileView arrayPopup = new ReportFileView(activity, title, subtitle);
        arrayPopup.setTrainReportCallBack(trainReportCallBack);
        arrayPopup.showPopupWindow();
        return arrayPopup;
    }

    /**
     * 显示客户待办
     *
     * @param activity             上下文
     * @param pendingCallBack      具体服务内容回调
     */
    public static PendingView showPendingViewPopup(Activity activity, IPendingCallBack pendingCallBack) {
        // Registers the callback on the pending view before it appears.
        PendingView arrayPopup = new PendingView(activity);
        arrayPopup.setPendingCallBack(pendingCallBack);
        arrayPopup.showPopupWindow();
        return arrayPopup;
    }

    /**
     * 显示评分结果
     *
     * @param activity             上下文
     */
    public static ScoreView showScoreViewPopup(Activity activity, boolean isApp, String totalScore, String receiveScore,
                                               String setOutScore,String arrivedScore,String finishedScore,String staScore) {
        // All score strings are handed to the builder, and the popup is created only in build,
        // with the activity as its host.
        ScoreView arrayPopup = ScoreView.Builder.getInstance().setArrivedScore(arrivedScore)
                .setFinishedScore(finishedScore).setReceiveScore(receiveScore)
                .setSetOutScore(setOutScore)
                .setTotalScore(totalScore)
                .isApp(isApp)
                .setStaScore(staScore)
                .build(activity);
        arrayPopup.showPopupWindow();

        return arrayPopup;
    }

    /**
     * 语音识别
     */
    public static SpeechView showSpeechView(Context context, String text, ISpeechClickCallBack speechClickCallBack) {
        // The speech callback is attached first and the title text set before the popup is shown.
        SpeechView arrayPopup = new SpeechView(context)
                .setSpeechClickCallBack(speechClickCallBack)
                .initTitle(text);
        arrayPopup.showPopupWindow();
        return arrayPopup;
    }

    /**
     * 录音提示的popup
     */
    public static SpeakView showSpeakView(Context context){
        // Has no callback or content; the caller controls it through the returned instance.
        SpeakView speakView = new SpeakView(context);
        speakView.showPopupWindow();
        return speakView;
    }

    /**
     * 显示客户服务派车 - 装车下线
     *
     * @param activity             上下文
     * @param serviceCarCallBack      具体服务内容回调
     */
    public static ServiceCarOfflineView showServiceCarOfflineView(Context activity, IServiceCarCallBack serviceCarCallBack) {
        // Wires the callback before the popup is shown, then returns the view.
        ServiceCarOfflineView arrayPopup = new ServiceCarOfflineView(activity);
        arrayPopup.setIServiceCarCallBack(serviceCarCallBack);
        arrayPopup.showPopupWindow();
        return arrayPopup;
    }
}
