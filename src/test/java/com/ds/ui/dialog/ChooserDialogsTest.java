package com.ds.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ds.launcher.R;
import com.ds.ui.adapter.ImageListAdapter;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooserDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theFocusDialogRowsReportTheIdsThePriceListSwitchesOn() {
        List<Integer> clicked = new ArrayList<>();
        // The third argument is true here, and the title below is expected to read the sold-out
        // header.
        FocusDialog dialog = new FocusDialog(activity, v -> clicked.add(v.getId()), true);
        dialog.show();
        // Rows are clicked in a fixed order, so the list check proves both that each row reports
        // its own id and that the order holds.
        for (int id : new int[]{R.id.add, R.id.addBefore, R.id.remove, R.id.setSoldOut, R.id.replace}) {
            dialog.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList(R.id.add, R.id.addBefore, R.id.remove, R.id.setSoldOut, R.id.replace), clicked);
        assertEquals(activity.getString(R.string.sold_out_header),
                ((TextView) dialog.findViewById(R.id.focus_title)).getText().toString());
    }

    @Test
    public void theChooserFocusesACellFirstThenReportsItsItem() {
        ImageListAdapter.ImageItem a = new ImageListAdapter.ImageItem("sold_out", "a");
        ImageListAdapter.ImageItem b = new ImageListAdapter.ImageItem("loop_play_all", "b");
        ImageListAdapter.ImageItem[] chosen = new ImageListAdapter.ImageItem[1];
        ImageChooserDialog dialog = new ImageChooserDialog(activity, "t", Arrays.asList(a, b), item -> chosen[0] = item);
        dialog.setSubtitle("s");
        // This is set before show. The first-click-focuses behaviour checked below depends on the
        // dialog not being in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote control, no touch
        dialog.show();
        // Lets the grid lay out its cells. Until then, findViewByPosition(1) has no view to
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = dialog.findViewById(R.id.images);
        View second = grid.getLayoutManager().findViewByPosition(1);
        assertEquals("b", ((TextView) second.findViewById(R.id.txt_title)).getText().toString());

        // The first click on an unfocused cell only moves focus. The second click reports the item
        // and closes the dialog.
        second.performClick();
        assertNull(chosen[0]);
        assertTrue(second.hasFocus());
        second.performClick();
        assertEquals(b, chosen[0]);
        assertFalse(dialog.isShowing());
    }
}
