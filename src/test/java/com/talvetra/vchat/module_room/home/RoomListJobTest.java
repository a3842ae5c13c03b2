/*
 * Checks that home's room tab fills from room-list.json. Home is built, the clock is run forward,
 * and then the tab's button in the bottom menu is tapped. The shown HomeRoomFragment is found by
 * walking the fragment tree. Its RecyclerView is stored in a field so roomText can read each bound
 * row's name and reason, which are then asserted, as is the recommend request in the API log.
 */
package com.talvetra.vchat.module_room.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.home.fragment.HomeRoomFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/** Of a logged-in app: home's room tab lists the rooms of the API answer. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.home"})
public class RoomListJobTest extends LoggedInApp {
    // Set inside the wait's condition, and read by roomText afterwards.
    private RecyclerView list;

    @Override
    protected String data() {
        return "room-list.json";
    }

    /** The list of the room tab's shown page, once one is made. */
    private static RecyclerView shownList(FragmentManager fm) {
        // Depth-first search across fragment managers; the first HomeRoomFragment with a
        // user-visible hint and a view wins.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof HomeRoomFragment && f.getUserVisibleHint() && f.getView() != null) {
                return f.getView().findViewById(R.id.rlv_home_room);
            }
            // Recurses only into added fragments, since asking a fragment that is not attached for
            // its child manager throws.
            RecyclerView inner = f.isAdded() ? shownList(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private String roomText(int position) {
        // findViewHolderForAdapterPosition is null for rows not laid out, so roomText works only
        // for positions the wait saw bound.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Joins the two labels with " / ", e.g. "Night Talk" and "3 on mic" become "Night Talk / 3
        // on mic".
        return ((TextView) item.findViewById(R.id.room_desc_text)).getText() + " / "
                + ((TextView) item.findViewById(R.id.room_reason_left_text)).getText();
    }

    /** The rooms of the room/home/index answer, in its order, with their names and reasons. */
    @Test
    public void roomTabFillsFromApi() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start()).setup().get();
        // the list loads once it is older than the refresh interval: let the app's clock run past it
        idle(2000);
        // The first child of the bottom menu holds the tab buttons; index 1 is the room tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(com.talvetra.vchat.R.id.bottom_menu_new)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // Assigns the field as a side effect of the condition and waits until at least two rows
        // are laid out, which roomText needs.
        waitFor(() -> (list = shownList(home.getSupportFragmentManager())) != null && list.getChildCount() >= 2);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Night Talk / 3 on mic", roomText(0));
        assertEquals("Songs Till Dawn / 8 on mic", roomText(1));
        assertTrue(Files.readAllLines(api.log()).stream().anyMatch(l -> l.contains("\"/room/home/index\"") && l.contains("\"type\":\"recommend\"")));
    }
}
