/*
 * Shows a bottom sheet for entering a start time, an end time and one uploaded file, then hands
 * the three values to an ITrainReportCallBack. Picking is delegated: tapping a time row passes the
 * target TextView to the callback to fill. The add-file button asks the callback to start a
 * picker, and the result must come back through onActivityResult, the only place mFileUri is set.
 * Title and button text live in fields and are copied onto views by initData on every
 * showPopupWindow call. Confirm validates before calling onInfo and leaves the popup open.
 */
package com.prilanor.commonpopup.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilanor.commonpopup.R;
import com.prilanor.commonpopup.callback.ITrainReportCallBack;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class ReportFileView extends BasePopupWindow implements View.OnClickListener {

    private TextView        mTvTitle;
    private ImageView       mIvClose;
    private TextView        mTvStartTime;
    private TextView        mTvEndTime;
    private TextView        mTvCancel;
    private TextView        mTvOk;
    private TextView        mTvCircular;

    private TextView        mTvAddFile;//上传图片
    RelativeLayout   rl_click_select;

    /**
     * Applied only in initData. Changing the title or button text while the popup is showing has
     * no visible effect until it is shown again.
     */
    String mTitle;
    String mButtonText;
    /**
     * Written only by onActivityResult. While it is null or empty, confirmation is refused.
     */
    String mFileUri;

    ITrainReportCallBack mITrainReportCallBack;

    public ReportFileView(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
    }
    /**
     * Presets title and button text so the first showPopupWindow applies them.
     */
    public ReportFileView(Context context,String title,String buttonName) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        this.mTitle = title;
        this.mButtonText = buttonName;

    }


    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.view_upload_report);
    }

    // 标题和按钮文案
    public ReportFileView setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public ReportFileView setButtonTitle(String btn) {
        this.mButtonText = btn;
        return this;
    }

    public ReportFileView setTrainReportCallBack(ITrainReportCallBack trainReportCallBack) {
        this.mITrainReportCallBack = trainReportCallBack;
        return this;
    }

    @Override
    public void onViewCreated(View contentView) {
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.getPaint().setStrokeWidth(1);//加粗字体
        mTvTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);//加粗字体
        mTvStartTime = findViewById(R.id.tv_startTime);
        mTvEndTime = findViewById(R.id.tv_endTime);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvOk = findViewById(R.id.tv_ok);
        mTvAddFile = findViewById(R.id.tv_add_file);
        mTvCircular = findViewById(R.id.tv_circular);
        mIvClose = findViewById(R.id.iv_close);
        rl_click_select = findViewById(R.id.rl_click_select);
        mTvStartTime.setSelected(true);
        mTvEndTime.setSelected(true);


        setViewClickListener(this, mIvClose, mTvOk, mTvCancel, findViewById(R.id.ll_startTime), findViewById(R.id.ll_endTime),mTvAddFile);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and close both dismiss without notifying the callback.
        if (id == R.id.tv_cancel  || id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_ok) {
            // With no callback, confirm does nothing at all, not even the validation toasts.
            if (mITrainReportCallBack != null) {
                String start = mTvStartTime.getText().toString();
                String end = mTvEndTime.getText().toString();
                // The fixed start-time text counts as unset, the same as empty, while the end time
                // is checked only for emptiness. Example: start equal to that text with end
                // "10:00" shows the toast and returns.
                if (TextUtils.isEmpty(start) || "起始时间".equals(start) || TextUtils.isEmpty(end)) {
                    Toast.makeText(getContext(), "有必要的信息需要填写", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Times are checked first, so if both the times and the file are missing only the
                // first toast appears.
                if (TextUtils.isEmpty(mFileUri)) {
                    Toast.makeText(getContext(), "请上传图片或截图!", Toast.LENGTH_SHORT).show();
                    return;
                }
                mITrainReportCallBack.onInfo(start, end, mFileUri);
            }


        } else if (id == R.id.ll_startTime) {
            if (mITrainReportCallBack != null) {
                mITrainReportCallBack.selectStartTime(mTvStartTime);
            }
        }else if (id == R.id.ll_endTime) {
            if (mITrainReportCallBack != null) {
                String start = mTvStartTime.getText().toString();

                // Sends "" as the start bound whenever no real start time is chosen, plus the end
                // TextView for the callback to write into.
                mITrainReportCallBack.selectEndTime(TextUtils.isEmpty(start)||"起始时间".equals(start)?"":start, mTvEndTime);
            }
        }else if (id == R.id.tv_add_file) {
            if (mITrainReportCallBack != null) {
                mITrainReportCallBack.onUpFileClick();
            }
        }
    }

    /**
     * initData runs before super so the texts are in place when the sheet appears. This relies on
     * onViewCreated having already bound mTvTitle and mTvAddFile.
     */
    @Override
    public void showPopupWindow() {
        initData();
        super.showPopupWindow();
    }

    /**
     * Empty or null fields leave whatever text the layout already shows.
     */
    private void initData() {
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mButtonText)) {
            mTvAddFile.setText(mButtonText);
        }
    }

    public String getStartTime() {
        return mTvStartTime.getText().toString();
    }
    public String getFileUri() {
        return mFileUri;
    }
    public String getEndTime() {
        return mTvEndTime.getText().toString();
    }


    /**
     * Lets the caller report the chosen file. The URI is stored even when empty, but mTvCircular
     * is shown only for a non-empty one and never hidden again. The URI is then echoed to the
     * callback.
     */
    public void onActivityResult(String uri) {
        this.mFileUri = uri;
        if (!TextUtils.isEmpty(mFileUri)) {
            mTvCircular.setVisibility(View.VISIBLE);
        }
        if (mITrainReportCallBack!=null){
            mITrainReportCallBack.onFileUriSelectCallBack(mFileUri);
        }
    }


}
