/*
 * Shows a fading welcome image and moves to the login screen once more than 1.5 seconds have
 * passed and both stages of the application's third initialization report success. The activity
 * registers itself as the application's init callback, starts init3Main on its first resume, and
 * polls goIndex from a delayed Runnable. Both success callbacks also call goIndex, so the first
 * check that finds all three conditions met is the one that navigates.
 */
package com.selbelia.crm.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.gorder.utils.StatusBarUtils;

public class WelcomeNewActivity extends AppCompatActivity implements SanyCrmApplication.Init3SuccessCallBack {



    private AlphaAnimation alphaAnimation;
    private ImageView background;
    /**
     * Ensures init3Main is requested only on the first resume, not when returning to this screen.
     */
    boolean  isToInit=false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_new);
        StatusBarUtils.setTransparent(this);

        SanyCrmApplication.getInstance().setInit3SuccessCallBack(this);

        initView();
        animationCall();

        mHandler.postDelayed(mRunnable, 1500);
        // Set just after the first check is posted. For example, if that check runs at 1 499 ms it
        // fails the > 1500 test, and the next try comes 500 ms later, at about 2 s.
        onCreateTime = System.currentTimeMillis();


    }

    private void initView() {
        background= findViewById(R.id.welcomeImag);

    }

    private void animationCall() {

        alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        background.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != alphaAnimation) {
            alphaAnimation.cancel();
        }

        // Removing the callback and clearing the handler stops the polling loop; the runnable
        // checks for null before posting again.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }

        // Unregisters so the application no longer calls back into this destroyed activity.
        SanyCrmApplication.getInstance().setInit3SuccessCallBack(null);
    }







    Handler mHandler = new Handler();

    Runnable mRunnable =new Runnable() {
        @Override
        public void run() {
            // Polls every 500 ms until goIndex succeeds or onDestroy clears the handler.
            if (!goIndex() && mHandler != null) {
                mHandler.postDelayed(mRunnable, 500);
            }


        }
    };
    long onCreateTime;

    public boolean goIndex() {
        if (System.currentTimeMillis() - onCreateTime > 1500
                && SanyCrmApplication.getInstance().isInit3MainSuccess
                && SanyCrmApplication.getInstance().isInit3Success) {

            // finish removes the welcome screen from the back stack, and the true result stops the
            // runnable from posting again.
            startActivity(new Intent(getBaseContext(), LoginNewActivity.class));
            finish();
            return true;
        }
        return false;
    }



    @Override
    protected void onResume() {
        super.onResume();

        // start init3 once; goIndex 跳转 after it finishes and the time is up
        if (!isToInit){
            isToInit=true;
            SanyCrmApplication.getInstance().init3Main();

        }
    }

    @Override
    public void on3Success() {
        // goIndex is moved onto the UI thread here, while onMainSuccess calls it on whichever
        // thread delivers that callback.
        runOnUiThread(this::goIndex);
    }

    @Override
    public void onMainSuccess() {
        goIndex();
    }

}
