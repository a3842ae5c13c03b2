/*
 * Half-screen variant of the Flutter activity: it keeps the parent's fragment hosting but
 * configures its window through WindowUtil instead of the full-screen status bar setup. Its
 * finish() can be blocked by blockFinish, which only a CloseHalfScreenEvent clears before
 * finishing. It turns off isHandleSoulMatchFloatingShowHide before the parent's onCreate, and on
 * every resume removes the floating-window listener and shows whichever room and soul-match
 * floating windows have a service present.
 */
package com.talvetra.vchat.activity;

import android.os.Bundle;

import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.event.CloseHalfScreenEvent;
import com.talvetra.vchat.app.common.eventtransmit.CloseHalfScreenSubscriber;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.AutoInjected;
import com.talvetra.vchat.framework.util.WindowUtil;

public class VchatFlutterHalfScreenActivity extends VchatFlutterActivity
{
    /**
     * While true, finish() returns without closing; the public field lets other code set it.
     */
    public boolean blockFinish=false;

    @AutoInjected
    protected CloseHalfScreenSubscriber dismissSubscriber = new CloseHalfScreenSubscriber() {
        @Override
        public void onEventMainThread(CloseHalfScreenEvent event) {
            // Skips pages already finishing or destroyed; the flag must be cleared first or
            // finish() would return early.
            if(!VchatFlutterHalfScreenActivity.this.isFinishing()&&!VchatFlutterHalfScreenActivity.this.isDestroyed()){
                blockFinish=false;
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already false while the parent's creation
        // runs.
        isHandleSoulMatchFloatingShowHide=false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isHandleSoulMatchFloatingShowHide) {
            removeFloatingWindowGetActivityInstanceListener();

            // Each floating-window service may be absent, so each is null-checked on its own.
            if (ServiceManager.roomFloatingWindowHelperService != null) {
                ServiceManager.roomFloatingWindowHelperService.showFloatingWindow();
            }

            if (ServiceManager.soulMatchFloatingWindowHelperService != null) {
                ServiceManager.soulMatchFloatingWindowHelperService.showFloatingWindow();
            }
        }
    }

    @Override
    public void initDefaultContentView() {

        // Window and status bar are set up before the layout is attached, replacing the parent's
        // full-screen setup.
        WindowUtil.INSTANCE.setupWindow(this);
        WindowUtil.INSTANCE.setupStatusBar(this);
        setContentView(R.layout.activity_flutter_main);

    }

    @Override
    public void finish() {
        if(blockFinish){
            return;
        }
        super.finish();

    }


}
