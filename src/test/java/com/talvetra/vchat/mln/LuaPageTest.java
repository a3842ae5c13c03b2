/*
 * Hands the goto helper service a goto_lua action whose prm field is itself a JSON object, escaped
 * inside the outer one, that carries the script URL. The test polls for the intent the service
 * starts, checks that it names MuaActivity and carries the URL under LUA_URL, and builds the page
 * from it. The page must report the URL as its title. Its title view must show one of two failure
 * texts, and either one passes.
 */
package com.talvetra.vchat.mln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.mln.activity.MuaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A Lua goto opens the Lua page screen with the script's URL; no Lua engine runs here, so the page shows
 * the app's empty view saying that the script was not found or cannot run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.mln.activity"})
public class LuaPageTest extends LoggedInApp {
    @Override
    protected String data() {
        return "flutter.json";
    }

    @Test
    public void luaGotoOpensThePageAndReportsNoScript() throws Exception {
        // the script bundle is asked of the API stand-in's host, which holds none
        String url = RuntimeEnvironment.getApplication().getString(R.string.host_address) + "fep/lua/goodluck/index.lua?entry=gift";
        // The prm value is JSON inside a JSON string: in the Java source \\\" becomes \" in the
        // JSON text, which the inner parse reads back as a plain quote around url and its value.
        ServiceManager.gotoHelperService.gotoPage(RuntimeEnvironment.getApplication(),
                "{\"m\":{\"t\":\"\",\"a\":\"goto_lua\",\"prm\":\"{\\\"url\\\":\\\"" + url + "\\\"}\"}}");
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MuaActivity.class.getName(), next[0].getComponent().getClassName());
        // The extra must be exactly the URL passed in, with the host_address prefix still in
        // front.
        assertEquals(url, next[0].getStringExtra("LUA_URL"));

        MuaActivity page = Robolectric.buildActivity(MuaActivity.class, next[0]).setup().get();
        waitFor(() -> page.findViewById(R.id.tv_title) != null);
        // getPageTitle returns the URL itself, while the title view shows the failure text read
        // next.
        assertEquals(url, page.getPageTitle());
        String shown = ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
        // Either message passes, and the text actually shown is the assertion message.
        assertTrue(shown, shown.equals("页面脚本加载失败，请按返回键退出") || shown.equals("页面脚本无法运行，请按返回键退出"));
    }
}
