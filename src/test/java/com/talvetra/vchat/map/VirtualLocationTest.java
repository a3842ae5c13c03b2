/*
 * Opens the developer menu by class name, taps its map button and takes the started intent, which
 * must be for VirtualLocationActivity. The map is built from that intent. The virtual location
 * flag in AppEnvironment is read before and after the title button is tapped: it must go from off
 * to on, and the button's text must change.
 */
package com.talvetra.vchat.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.magic.MagicSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The developer menu's map button opens the virtual-location map, whose title button turns the virtual location on. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.map"})
public class VirtualLocationTest extends LoggedInApp {
    @Test
    public void mapTitleButtonTurnsVirtualLocationOn() throws Exception {
        Intent open = new Intent();
        open.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.talvetra.vchat.magic.MagicSettingActivity"));
        MagicSettingActivity menu = Robolectric.buildActivity(MagicSettingActivity.class, open).setup().get();
        // The test_certification button is the map button here; started() then returns the intent
        // it starts.
        menu.findViewById(R.id.test_certification).performClick();
        Intent next = started();
        assertEquals(VirtualLocationActivity.class.getName(), next.getComponent().getClassName());

        VirtualLocationActivity map = Robolectric.buildActivity(VirtualLocationActivity.class, next).setup().get();
        idle(100);
        // The flag must start off, so that the tap is shown to be what turns it on.
        assertFalse(AppEnvironment.isVirtualLocationUse());
        TextView toggle = map.findViewById(R.id.tv_common_title_right_desc);
        toggle.performClick();
        assertTrue(AppEnvironment.isVirtualLocationUse());
        // After the tap, the title button's label must show the escaped text named in this check.
        assertEquals("\u6682\u505c", toggle.getText().toString());
    }
}
