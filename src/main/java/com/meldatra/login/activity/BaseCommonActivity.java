package com.meldatra.login.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.talvetra.vchat.framework.R;
import com.talvetra.vchat.framework.util.StatusBarUtil;

/**
 * Plain login screen without a presenter: sets the status bar and the layout, then runs the init
 * hooks in a fixed order.
 */
public abstract class BaseCommonActivity extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive: a translucent bar with alpha 0, with light mode set first when asked for;
        // otherwise a solid white bar.
        if (isImmersiveStatusBar()) {
            if (isLightStatusBar()) {
                StatusBarUtil.setLightMode(this, true);
            }
            StatusBarUtil.setTranslucent(this, 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white));
        }
        // The layout is set before the hooks so initViews can find its views; data and then
        // listeners follow.
        setContentView(getLayoutId());
        initViews();
        initData();
        initListeners();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    public boolean isImmersiveStatusBar() {
        return true;
    }

    public boolean isLightStatusBar() {
        return true;
    }
}
