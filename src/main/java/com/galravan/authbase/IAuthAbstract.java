/*
 * Keeps the config and the caller's listeners, and delivers results on the main thread. init()
 * stores the config and creates a Handler on the main Looper. Subclasses call
 * callOffNumberResultListener or callTokenResultListener from any thread; each logs and posts a
 * Message that the Handler routes by its what code. offerNumber and loginAuth here only record the
 * listener. init() must run before any result is posted.
 */
package com.galravan.authbase;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class IAuthAbstract implements IAuth {
    private final static String TAG = "IAuthAbstract";


    protected AuthManagerConfig authManagerConfig;

    protected static final int STAGE_OFFNUM = 1;

    /**
     * Derived from STAGE_OFFNUM, so it equals 2.
     */
    protected static final int STAGE_AUTH = STAGE_OFFNUM + 1;


    protected IOfferNumberListener onOfferNumberResultListener;

    private final static int WHAT_OFFNUMBER = 675;
    private final static int WHAT_TOKEN = 426;

    private Handler mainHandler;

    protected ITokenListener iTokenListener;

    @Override
    public int init(AuthManagerConfig authManagerConfig) {
        if (authManagerConfig == null) {
            throw new IllegalStateException("authManagerConfig must not be null!");
        }
        this.authManagerConfig = authManagerConfig;
        // The Handler is built only once, so a second init() replaces the config but keeps the
        // existing Handler.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case WHAT_OFFNUMBER:
                            // The listener is read again on the main thread when the message runs.
                            // Whichever listener is set at delivery time receives the result, and
                            // nothing is delivered if it was cleared.
                            if (onOfferNumberResultListener != null) {
                                onOfferNumberResultListener.onOfferNumberResult((OffNumberResult) msg.obj);
                            }
                            break;
                        case WHAT_TOKEN:
                            if(iTokenListener!=null){
                                iTokenListener.onTokenResult((LoginResult)msg.obj);
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        return getISPType();
    }

    /**
     * Nothing is logged or posted while no listener is set, so results arriving before
     * offerNumber() are dropped.
     */
    protected void callOffNumberResultListener(OffNumberResult offNumberResult) {
        if (onOfferNumberResultListener != null) {
            LogHelper.i(TAG, String.format("OffNumber:%s", offNumberResult.toString()));
            postMainHandler(WHAT_OFFNUMBER, offNumberResult);
        }
    }

    protected void callTokenResultListener(LoginResult loginResult) {
        if (iTokenListener != null) {
            // token and access code are not written to the log
            LogHelper.i(TAG, String.format("token:success=%s, resultCode=%s, desc=%s",
                    loginResult.success, loginResult.resultCode, loginResult.desc));
            postMainHandler(WHAT_TOKEN, loginResult);
        }
    }


    private void postMainHandler(int msgWhat, Object msgObj) {
        // If init() was never called, mainHandler is null and sendMessage throws
        // NullPointerException.
        Message msg = Message.obtain();
        msg.what = msgWhat;
        msg.obj = msgObj;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void offerNumber(IOfferNumberListener onOfferNumberResultListener) {
        this.onOfferNumberResultListener = onOfferNumberResultListener;
    }

    @Override
    public void offerNumber(IOfferNumberListener onOfferNumberResultListener, long timeout) {
        this.onOfferNumberResultListener = onOfferNumberResultListener;
    }

    @Override
    public void loginAuth(ITokenListener iTokenListener) {
        this.iTokenListener = iTokenListener;
    }

    @Override
    public void loginAuth(ITokenListener iTokenListener, long timeout) {
        this.iTokenListener = iTokenListener;
    }
}
