/*
 * Shows a fixed-size reminder naming an order id, with a countdown that calls its own IAutoArrived
 * callback when the count hits zero. The constructor formats the order id into the tips text and
 * the starting seconds into the hint. show() clears the stop flag and runs the first tick, which
 * draws the seconds and posts the next tick one second later on the main looper. dismiss() raises
 * the flag so a pending tick ends the chain.
 */
package com.selbelia.crm.transparentService.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.utils.NormalUtils;

public class AutoCommitDialog extends BaseServicePromptDialog {
	/**
	 * Starts at 5 and is decremented before each draw, so the first value drawn on show is 4.
	 */
	private int currentTime = 5;
	private TextView autoReminderTipsTv;
	private TextView autoReminderTimeTv;
	private TextView cancelTv, confirmTv;

	private View rootView;

	/**
	 * Main-looper handler, so every rescheduled tick may touch the hint TextView.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private IAutoArrived iAutoArrived;

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	public AutoCommitDialog(Context context, String orderId) {
		super(context);

		rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_auto_commit_reminder, null);

		autoReminderTipsTv = rootView.findViewById(R.id.auto_arrival_tips);
		autoReminderTimeTv = rootView.findViewById(R.id.auto_arrival_seconds);
		cancelTv = rootView.findViewById(R.id.cancel_auto_arrival);
		confirmTv = rootView.findViewById(R.id.confirm_auto_arrival);

		// The order id fills the tips string's format specifier; the result is parsed as HTML, so
		// markup in the string resource is rendered.
		autoReminderTipsTv.setText(Html.fromHtml(String.format(getContext().getResources().getString(R.string.dialog_commit_arrived_tips), orderId)));
		autoReminderTimeTv.setText(Html.fromHtml(String.format(getContext().getResources().getString(R.string.dialog_commit_arrived_hint), currentTime)));

	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is 300 by 295 through dip2px and centred, set after the base onCreate has
        // attached the content.
        lp.width = NormalUtils.dip2px(this.context, 300);
        lp.height = NormalUtils.dip2px(this.context, 295);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

	@Override
	public void initView() {
        setContentView(rootView);
	}

	public void setOnCancelClickListener(View.OnClickListener clickListener) {
		cancelTv.setOnClickListener(clickListener);
	}

	public void setOnConfirmClickListener(View.OnClickListener clickListener) {
		confirmTv.setOnClickListener(clickListener);
	}

	public void setIAutoArrived(IAutoArrived iAutoArrived) {
		this.iAutoArrived = iAutoArrived;
	}

	/**
	 * Each call decrements first, then either stops on the flag, fires the callback at 0 or below,
	 * or redraws and posts itself again after 1000 ms. From 5, the callback fires on the fourth
	 * posted tick.
	 */
	private void startTimer() {
		currentTime--;
		// A tick queued before dismiss() lands here and ends without drawing or posting again.
		if (cancelTimer) {
			return;
		}

		if (currentTime <= 0) {
			if (iAutoArrived != null) {
				// Fires once at zero; the dialog stays up unless the callback dismisses it.
				iAutoArrived.autoArrived();
			}
		} else {
			final Spanned spanned = Html.fromHtml(String.format(getContext().getResources().getString(R.string.dialog_commit_arrived_hint), currentTime));
			autoReminderTimeTv.setText(spanned);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startTimer();
				}
			}, 1000);
		}
	}

	private boolean cancelTimer = false;

	@Override
	public void show() {
		cancelTimer = false;

		// The countdown starts before super.show(), even when the base show() returns without
		// showing.
		startTimer();

		super.show();
	}

	@Override
	public void dismiss() {

		super.dismiss();

		cancelTimer = true;

	}

	/**
	 * This interface is separate from the one nested in AutoArrivalDialog, so a listener for one
	 * cannot be passed to the other.
	 */
	public interface IAutoArrived {
		void autoArrived();
	}
}
