/*
 * Lets the user choose a streaming bit rate from four fixed options and stores the choice in
 * MyPreferences as soon as it is tapped. Each option pairs an image and a label. setBitView greys
 * all four and then highlights the one matching the value, both on start with the stored rate and
 * on every tap.
 */
package com.selbelia.arise.activity.set;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selbelia.arise.activity.BaseActivity;
import com.selbelia.arise.dao.MyPreferences;
import com.selbelia.crm.R;

/**
 * 码率设置
 */
public class BitRateActivity extends BaseActivity {

    @BindView(R.id.bit_500)
    ImageView bit_500_img;
    @BindView(R.id.bit_500str)
    TextView bit_500_tv;

    @BindView(R.id.bit_1000)
    ImageView bit_1000_img;
    @BindView(R.id.bit_1000str)
    TextView bit_1000_tv;

    @BindView(R.id.bit_2000)
    ImageView bit_2000_img;
    @BindView(R.id.bit_2000str)
    TextView bit_2000_tv;

    @BindView(R.id.bit_4000)
    ImageView bit_4000_img;
    @BindView(R.id.bit_4000str)
    TextView bit_4000_tv;

    Unbinder unbinder;

    @Override
    protected void initUI() {
        setContentView(R.layout.selvovel_activity_bit_rate);

        // Binding must follow setContentView, because the view binder looks the views up in the
        // window's decor view.
        unbinder = ButterKnife.bind(this);

        // Shows the stored rate and also writes the same value back, since setBitView always saves
        // first.
        setBitView(MyPreferences.getBitRate(context));
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.bit_500, R.id.bit_1000, R.id.bit_2000, R.id.bit_4000, R.id.bit_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bit_500:
                setBitView(500);
                break;
            case R.id.bit_1000:
                setBitView(1000);
                break;
            case R.id.bit_2000:
                setBitView(2000);
                break;
            case R.id.bit_4000:
                setBitView(4000);
                break;
            case R.id.bit_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 设置码率
     */
    public void setBitView(int bit) {
        // Saved before the views change and for any int. A stored value other than 500, 1000, 2000
        // or 4000 is kept and leaves all four options grey.
        MyPreferences.setBitRate(context, bit);
        bit_500_img.setImageResource(R.drawable.selvovel_not_rect);
        bit_500_tv.setTextColor(getResources().getColor(R.color.text_gray));
        bit_1000_img.setImageResource(R.drawable.selvovel_not_rect);
        bit_1000_tv.setTextColor(getResources().getColor(R.color.text_gray));
        bit_2000_img.setImageResource(R.drawable.selvovel_not_rect);
        bit_2000_tv.setTextColor(getResources().getColor(R.color.text_gray));
        bit_4000_img.setImageResource(R.drawable.selvovel_not_rect);
        bit_4000_tv.setTextColor(getResources().getColor(R.color.text_gray));

        // Example: bit 2000 leaves 500, 1000 and 4000 with the unselected drawable and gray text,
        // and gives 2000 the selected drawable and blue text.
        switch (bit) {
            case 500:
                bit_500_img.setImageResource(R.drawable.selvovel_select_rect);
                bit_500_tv.setTextColor(getResources().getColor(R.color.text_blue25));
                break;
            case 1000:
                bit_1000_img.setImageResource(R.drawable.selvovel_select_rect);
                bit_1000_tv.setTextColor(getResources().getColor(R.color.text_blue25));
                break;
            case 2000:
                bit_2000_img.setImageResource(R.drawable.selvovel_select_rect);
                bit_2000_tv.setTextColor(getResources().getColor(R.color.text_blue25));
                break;
            case 4000:
                bit_4000_img.setImageResource(R.drawable.selvovel_select_rect);
                bit_4000_tv.setTextColor(getResources().getColor(R.color.text_blue25));
                break;
        }
    }

}
