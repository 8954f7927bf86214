/*
 * Checks the private-message screen: it opens with the phone-number field shown and the plate line
 * hidden, and choosing to send by plate number swaps the two. The province prefix then comes from
 * a grid in a popup, and picking an entry both fills the prefix and closes the popup.
 */
package io.prilator.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.prilator.connect.ui.activity.ActivitySendPrivateMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The private-message screen: phone number or plate number, the province prefix from its popup. */
public class PrivateMessageTest extends AppTestBase {

    @Test
    public void thePlateNumberTakesItsProvinceFromThePopup() {
        Activity a = AppDriver.open(ActivitySendPrivateMessage.class, null);
        View phone = a.findViewById(R.id.phone_number);
        View plate = a.findViewById(R.id.plate_number_line);
        assertEquals(View.VISIBLE, phone.getVisibility());
        assertEquals(View.GONE, plate.getVisibility());
        a.findViewById(R.id.sending_by_plate_number).performClick();
        assertEquals(View.GONE, phone.getVisibility());
        assertEquals(View.VISIBLE, plate.getVisibility());

        a.findViewById(R.id.province_abbreviation_whole).performClick();
        AppDriver.idle(600);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.grid_view);
        View yue = null;
        // Scans every child of the grid for the entry showing 粤, keeping the last match; if no
        // child shows it, yue stays null and the click below ends the test with a
        // NullPointerException.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("粤".equals(((TextView) grid.getChildAt(i)).getText().toString())) {
                yue = grid.getChildAt(i);
            }
        }
        yue.performClick();
        assertEquals("粤", ((TextView) a.findViewById(R.id.province_abbreviation)).getText().toString());
        assertFalse(popup.isShowing());
    }
}
