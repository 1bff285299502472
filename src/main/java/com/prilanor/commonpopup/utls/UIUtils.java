/*
 * Static view helpers that find views by id inside a View or an Activity's decor view and change
 * their text, visibility, image, text color, background or compound drawable. The Activity
 * overloads fetch getWindow().getDecorView() and delegate to the View overloads. Most helpers hand
 * the actual change to toUI, which runs it at once on the main thread or posts it to the main
 * Looper, so callers on background threads may return before the change is applied. The text
 * setters show "--" in place of empty or null content.
 */
package com.prilanor.commonpopup.utls;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilanor.commonpopup.callback.IUIRun;

public class UIUtils {
    /**
     * 是否为主线程
     */
    public static boolean isMainThread() {
        //判断该线程是不是主线程
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Listeners are set directly on the calling thread, and every element must be non-null or a
     * NullPointerException is thrown.
     */
    public static void setOnClickListener(View.OnClickListener onClickListener, View... viewId) {
        for (View view : viewId) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Each id must exist under view, because a missing one makes findViewById return null and the
     * next line throw.
     */
    public static void setOnClickListener(View.OnClickListener onClickListener, View view, int... viewId) {
        for (int id : viewId) {
            View viewById = view.findViewById(id);
            viewById.setOnClickListener(onClickListener);
        }
    }

    /**
     * Ids not found in the activity are skipped.
     */
    public static void setOnClickListener(View.OnClickListener onClickListener, Activity activity, int... viewId) {
        for (int id : viewId) {
            View view = activity.findViewById(id);
            if (view != null) {
                view.setOnClickListener(onClickListener);
            }
        }
    }

    public static void setText(Activity activity, int viewId, String val) {
        // Searching the decor view covers the activity's whole window hierarchy.
        setText(activity.getWindow().getDecorView(), viewId, val);
    }

    public static void setText(Activity activity, int viewId, Spanned val) {
        setText(activity.getWindow().getDecorView(), viewId, val);
    }

    public static void setText(View view, int viewId, Spanned val) {
        // The lookup runs on the calling thread and only the text change goes through toUI; ids
        // that are missing or are not TextViews are ignored.
        View textView1 = view.findViewById(viewId);
        if (null != textView1 && (textView1 instanceof TextView)) {
            TextView textView = (TextView) textView1;
            //判断该线程是不是主线程
            toUI(() -> setText(textView, val));
        }
    }

    public static void setText(View activity, int viewId, String val) {
        View textView1 = activity.findViewById(viewId);
        if (null != textView1 && (textView1 instanceof TextView)) {
            TextView textView = (TextView) textView1;
            //判断该线程是不是主线程
            toUI(() -> setText(textView, val));
        }
    }

    /**
     * 在主线程中执行
     */
    public static void toUI(IUIRun run) {
        // On the main thread the task runs before toUI returns; on any other thread it is posted
        // and runs later in main-queue order. A null run is ignored in both paths.
        if (isMainThread()) {
            if (run != null) {
                run.onUi();
            }
        } else {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (run == null) {
                    return;
                }
                run.onUi();
            });
        }

    }

    public static void setText(TextView textView, Spanned val) {

        // Writes directly without toUI, so it must be called on the main thread; null or
        // zero-length text shows "--".
        if (textView == null) return;
        if (!TextUtils.isEmpty(val)) {
            textView.setText(val);
        } else {
            textView.setText("--");
        }
    }

    /**
     * 设置textview text 内容  如果content为空 设置为默认值 "--"
     */
    public static void setText(TextView textView, String content) {

        if (textView == null) return;
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        } else {
            textView.setText("--");
        }
    }

    public static void setImageViewRes(Activity activity, int id, int imgId) {

        if (activity == null) return;
        setImageViewRes(activity.getWindow().getDecorView(), id, imgId);
    }

    public static void setImageViewRes(View view, int id, int imgId) {
        if (view == null) return;
        // The generic findViewById casts to ImageView, so the id must name an ImageView or
        // nothing; any other view type throws ClassCastException here.
        ImageView imageView = view.findViewById(id);
        if (imageView != null) {
            toUI(() -> {
                if (imageView == null) return;
                imageView.setImageResource(imgId);
            });
        }
    }

    /**
     * viewId设置隐藏或者显示
     * 自动处理主线程和子线程
     *
     * @param activity
     * @param overloadDate //为空时隐藏，否则显示
     * @param viewIds
     */
    public static void textEmptyVisibility(Activity activity, CharSequence overloadDate, int... viewIds) {

        if (activity == null) return;
        textEmptyVisibility(activity.getWindow().getDecorView(), overloadDate, viewIds);
    }

    /**
     * viewId设置隐藏或者显示
     * 自动处理主线程和子线程
     *
     * @param activity
     * @param overloadDate //为空时隐藏，否则显示
     * @param viewIds
     */
    public static void textEmptyVisibility(View activity, CharSequence overloadDate, int... viewIds) {
        // The text decides visibility: null or "" hides the views with GONE, and anything else,
        // such as "x", makes them VISIBLE.
        setVisibility(activity, !TextUtils.isEmpty(overloadDate), viewIds);
    }

    /**
     * viewId设置隐藏或者显示
     * 自动处理主线程和子线程
     *
     * @param visible  //true 显示 false 隐藏
     * @param activity
     * @param viewIds
     */
    public static void setVisibility(Activity activity, boolean visible, int... viewIds) {

        if (activity == null) return;
        setVisibility(activity.getWindow().getDecorView(), visible, viewIds);
    }

    /**
     * viewId设置隐藏或者显示
     * 自动处理主线程和子线程
     *
     * @param visible //true 显示 false 隐藏
     * @param viewIds
     */
    public static void setVisibility(View activity, boolean visible, int... viewIds) {

        if (activity == null) return;

        // Both the lookups and the changes run inside toUI, so from a background thread the views
        // are searched later on the main thread; missing ids are skipped.
        toUI(() -> {
            for (int viewId : viewIds) {
                View view = activity.findViewById(viewId);
                if (view == null) continue;
                if (view == null) return;
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 设置view隐藏或者显示
     * 自动处理主线程和子线程
     *
     * @param visible //true 显示 false 隐藏
     * @param views
     */
    public static void setVisibility(boolean visible, View... views) {
        // Null entries in views are skipped.
        toUI(() -> {
            for (View view : views) {
                if (view == null) continue;
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 设置view隐藏
     * 自动处理主线程和子线程
     *
     * @param views
     */
    public static void gone(View... views) {
        // Delegates to the int overload with View.GONE.
        setVisibility(View.GONE, views);
    }
    /**
     * 设置view显示
     * 自动处理主线程和子线程
     *
     * @param views
     */
    public static void show(View... views) {
        setVisibility(View.VISIBLE, views);
    }


    /**
     * viewId设置隐藏
     * 自动处理主线程和子线程
     *
     * @param activity
     * @param viewIds
     */
    public static void gone(Activity activity, int... viewIds) {
        // Unlike setVisibility(Activity, ...), this does not check activity, so it must be
        // non-null.
        gone(activity.getWindow().getDecorView(), viewIds);
    }

    /**
     * viewId设置隐藏
     * 自动处理主线程和子线程
     *
     * @param activity
     * @param viewIds
     */
    public static void gone(View activity, int... viewIds) {

        setVisibility(activity, false, viewIds);
    }

    /**
     * viewId设置显示
     * 自动处理主线程和子线程
     *
     * @param activity
     * @param viewIds
     */
    public static void show(Activity activity, int... viewIds) {
        show(activity.getWindow().getDecorView(), viewIds);
    }

    /**
     * viewId设置显示
     * 自动处理主线程和子线程
     *
     * @param viewIds
     */
    public static void show(View activity, int... viewIds) {
        setVisibility(activity, true, viewIds);
    }

    /**
     *设置view显示或隐藏
     * @param visible 0 显示  8 隐藏  4隐藏 左右保持位置不变
     * @param views
     */
    public static void setVisibility(int visible, View... views) {
        // The value is passed straight to View.setVisibility, so it should be View.VISIBLE,
        // INVISIBLE or GONE.
        toUI(() -> {
            for (View view : views) {
                if (view == null) continue;
                if (view == null) return;
                view.setVisibility(visible);
            }
        });
    }
    public static void setTextColor(Activity activity, int id, int color) {

        if (activity == null) return;
        setTextColor(activity.getWindow().getDecorView(), id, color);
    }
    public static void setTextColor(View activity, int id, int color) {
        if (activity == null) return;
        View view1 =  activity.findViewById(id);
        if (view1 == null) return;
        // Only text-bearing views are recolored; other view types are left untouched and no task
        // is posted.
        if (view1 instanceof TextView || view1 instanceof Button || view1 instanceof EditText) {
            toUI(() -> {
                View view =  view1;
                if (view == null) return;
                if (view instanceof TextView)
                    ((TextView) view).setTextColor(color);
                if (view instanceof Button) {
                    ((Button) view).setTextColor(color);
                }
                if (view instanceof EditText) {
                    ((EditText) view).setTextColor(color);
                }
            });
        }
    }

    public static void setBackgroundResource(Activity activity, int id, int color) {

        if (activity == null) return;
        setBackgroundResource(activity.getWindow().getDecorView(), id, color);
    }

    /**
     * The third argument is used as a resource id for View.setBackgroundResource.
     */
    public static void setBackgroundResource(View view, int id, int color) {

        if (view == null) return;
        View view1 =  view.findViewById(id);
        if (view1 == null) return;
        toUI(() -> {
            View view2 =  view1;
            if (view2 == null) return;
            view2.setBackgroundResource(color);
        });


    }

    public static void setDrawableLeft(Activity activity, int id, int color) {
        if (activity == null) return;
        setDrawableLeft(activity.getWindow().getDecorView(), id, color);
    }

    public static void setDrawableLeft(View view, int id, int color) {
        // The drawable is loaded on the calling thread before the null check, so view must be
        // non-null; the third argument is a drawable resource id.
        Drawable drawable = view.getResources().getDrawable(color);
        // setCompoundDrawables draws with the bounds it is given, so the bounds are set to the
        // drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (view == null) return;
        View view1 =  view.findViewById(id);
        // Setting the left drawable passes null for top, right and bottom, which clears any
        // drawables already there.
        if (view1 != null && view1 instanceof TextView) {
            toUI(() -> {
                View view2 =  view1;
                if (view2 == null) return;
                ((TextView) view2).setCompoundDrawables(drawable, null, null, null);
            });
        }
    }

    public static void setDrawableRight(Activity activity, int id, int color) {
        if (activity == null) return;
        setDrawableRight(activity.getWindow().getDecorView(), id, color);
    }

    public static void setDrawableRight(View view, int id, int color) {
        Drawable drawable = view.getResources().getDrawable(color);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (view == null) return;
        View view1 =  view.findViewById(id);
        // Mirrors setDrawableLeft for the right side, clearing the left, top and bottom drawables.
        if (view1 != null && view1 instanceof TextView) {
            toUI(() -> {
                View view2 =  view1;
                if (view2 == null) return;
                ((TextView) view2).setCompoundDrawables(null, null, drawable, null);
            });
        }
    }
}
