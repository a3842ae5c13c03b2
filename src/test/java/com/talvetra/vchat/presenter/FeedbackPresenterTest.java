/*
 * Checks that submitting feedback with no network stops at once. The Robolectric application is
 * given to AppEnvironment, and the connectivity shadow reports no active network. A fake view
 * records every result or error in a list and sets a flag on showLoading. After one submit the
 * list must hold only the net-error string, and loading must never have started.
 */
package com.talvetra.vchat.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.talvetra.vchat.R;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.settings.CommonResultView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Without a network the feedback is not sent: the view gets only the net error, no loading. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackPresenterTest {

    @Test
    public void offlineSubmitShowsOnlyNetError() {
        Application app = RuntimeEnvironment.getApplication();
        // Gives AppEnvironment the test application before the presenter is made or used.
        AppEnvironment.setContext(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        List<String> errors = new ArrayList<>();
        boolean[] loading = {false};
        // Results add the marker "result" and errors add their message, so the list shows both
        // kind and order of calls.
        CommonResultView view = new CommonResultView() {
            @Override public void onCommonResult(VchatResponse<Object> commonResponse) { errors.add("result"); }
            @Override public void showError(String message) { errors.add(message); }
            @Override public Context getContext() { return app; }
            @Override public void showLoading() { loading[0] = true; }
            @Override public void onLoadingFinished() { }
            @Override public void onRequestFailed() { }
        };
        FeedbackPresenter presenter = new FeedbackPresenter();
        // The view must be attached before submitFeedback, or there is nothing to record.
        presenter.attachView(view);

        presenter.submitFeedback("the app is slow");

        // One entry means no result call and a single error.
        assertEquals(1, errors.size());
        assertEquals(app.getString(R.string.bbc_net_error), errors.get(0));
        assertFalse(loading[0]);
    }
}
