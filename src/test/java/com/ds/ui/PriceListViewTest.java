package com.ds.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ds.launcher.HomeActivity;
import com.ds.launcher.R;
import com.ds.ui.adapter.ImageListAdapter;
import com.ds.ui.dialog.ImageChooserDialog;
import com.ds.util.FocusNavigator;
import com.ds.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PriceListViewTest {

    private HomeActivity activity;
    private Section section;
    private final List<MediaItem> media = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HomeActivity.class).get();
        section = new Section();
        section.setBounds(new Point(0, 0));
        section.setId(400);
        section.setCount(600);
        media.add(item("P1", true));
        media.add(item("P2", true));
        media.add(item("P3", false));
    }

    private MediaItem item(String title, boolean isDefault) {
        MediaItem item = new MediaItem();
        item.setType(15, section);
        item.setDefault(isDefault);
        item.setTitle(title);
        item.setLocalPhoto("/sdcard/" + title + ".png");
        return item;
    }

    private PriceListView newList() {
        PriceListView list = new PriceListView(activity, new FocusNavigator(activity), media, "b1[0]1", section);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String rows(PriceListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean soldOut = row.findViewById(R.id.soldOut).getVisibility() == View.VISIBLE;
            text.append(((PriceListView.PriceItem) row.getTag()).code).append(soldOut ? "(sold out) " : " ");
        }
        return text.toString().trim();
    }

    /** Clicks a price row, then a row of the FocusDialog it opens, then the given picture if asked. */
    private void press(PriceListView list, int row, int action, String picture) {
        View rowView = list.getChildAt(row);
        rowView.requestFocus();
        rowView.performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        if (picture == null) return;
        ImageChooserDialog dialog = (ImageChooserDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = dialog.findViewById(R.id.images);
        List<ImageListAdapter.ImageListItem> cells = ((ImageListAdapter) grid.getAdapter()).getData();
        for (int i = 0; i < cells.size(); i++) {
            if (picture.equals(cells.get(i).t.id)) {
                View cell = grid.getLayoutManager().findViewByPosition(i);
                cell.requestFocus();
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no picture " + picture);
    }

    @Test
    public void editsThePriceListAndKeepsItAcrossRestarts() {
        PriceListView list = newList();
        assertEquals("P1 P2", rows(list));

        press(list, 0, R.id.add, "P3");
        assertEquals("P1 P3 P2", rows(list));
        press(list, 0, R.id.addBefore, "P2");
        assertEquals("P2 P1 P3 P2", rows(list));
        press(list, 2, R.id.replace, "P1");
        assertEquals("P2 P1 P1 P2", rows(list));
        press(list, 1, R.id.setSoldOut, null);
        assertEquals("P2 P1(sold out) P1 P2", rows(list));
        press(list, 3, R.id.remove, null);
        assertEquals("P2 P1(sold out) P1", rows(list));

        assertEquals("P2 P1(sold out) P1", rows(newList()));
    }

    @Test
    public void theLastRowCannotBeRemoved() {
        media.remove(1);
        PriceListView list = newList();
        press(list, 0, R.id.remove, null);
        assertEquals("P1", rows(list));
        assertEquals(activity.getString(R.string.can_not_remove_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoredNullListIsSeededFromTheDefaultItems() {
        PreferenceUtils.putPreference("price_list", "b1[0]1", "null");
        assertEquals("P1 P2", rows(newList()));
    }
}
