/*
 * Keeps a list of registered views and moves focus among them with the D-pad, and opens
 * per-section settings dialogs when a focused view is clicked. bind makes an EtbViewFlipper
 * focusable according to its section's auto-play flag and installs click and focus listeners.
 * handleKey maps every candidate into the frame given by AppConfig.screenOrientation through
 * rotateLocation and picks the nearest view in the pressed direction. The dialogs write the chosen
 * price, image or loop-play file into maps in AppConfig, save the whole map as JSON in the
 * "file_ad_config" preferences, and register themselves with the HomeActivity as its current
 * dialog.
 */
package com.ds.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.ds.R;
import com.ds.batch.AdBatch;
import com.ds.batch.ContentInfo;
import com.ds.launcher.HomeActivity;
import com.ds.net.lan.LanMessenger;
import com.ds.ui.EtbViewFlipper;
import com.ds.ui.MediaItem;
import com.ds.ui.Section;
import com.ds.ui.PriceListView;
import com.ds.ui.adapter.ImageListAdapter;
import com.ds.ui.dialog.ImageChooserDialog;
import com.ds.ui.dialog.InputDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class FocusNavigator {

    /**
     * Registered views with their section order. Equality is by view alone, so register and bind
     * keep at most one entry per view, and handleKey sorts this list in place.
     */
    private List<FocusItem> focusItems = new ArrayList<>();
    boolean debugEnabled = false;

    private HomeActivity activity;

    public FocusNavigator(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Distance between the centres of two views in the rotated frame; handleKey uses it to pick
     * the nearest candidate.
     */
    private double distance(View to, View from) {
        return Utils2.distance(getCenterX(to), getCenterY(to), getCenterX(from), getCenterY(from));
    }

//============Setting Dialogues =================================================================

    private void showPriceDialog(EtbViewFlipper view) {
        // The input is prefilled with the current price and takes decimal numbers. An empty entry
        // shows a toast and returns false, so the dialog stays open. Otherwise the price is stored
        // under the product id and the whole map is saved. Any exception while storing is
        // swallowed and the input is still accepted.
        InputDialog dialog = new InputDialog(activity, R.string.please_input_price
                , view.getPrice(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, new InputDialog.InputValidator() {
            @Override
            public boolean validate(String s) {
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(activity, R.string.please_input_price, Toast.LENGTH_SHORT).show();
                    return false;
                }
                try {
                    AppConfig.priceData.put(String.valueOf(view.getProductId()), s);


                    // The current batch's ad id is stored in the same map under "Batch", next to
                    // the prices.
                    AppConfig.priceData.put("Batch", activity.getCurrentBatch().getAdId());
                    PreferenceUtils.putPreference("file_ad_config", "price_data", LanMessenger.gson.toJson(AppConfig.priceData));
                    view.stopSlide();
                } catch (Exception ignored) {
                }
                return true;
            }
        });
        dialog.show();
        activity.setCurrentDialog(dialog);
    }

    /**
     * Confirmation step for the "sold_out" choice in showImageSettings, which has already checked
     * that view is an EtbViewFlipper. The reset button has no listener and only closes the dialog.
     * The set button stores the image under key together with the batch id, in the same way as a
     * normal image choice.
     */
    private void showSoldOutDialog(final ImageListAdapter.ImageItem image, final AdBatch batch, final View view, final String key) {
        AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                .setTitle(R.string.set_sold_out)
                .setMessage(R.string.set_sold_out_msg)
                .setNegativeButton(R.string.reset, null)
                .setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            AppConfig.imageSettings.put("Batch", batch.getAdId());
                            AppConfig.imageSettings.put(key, image.imageUrl);

                            PreferenceUtils.putPreference("file_ad_config", "image_settings", LanMessenger.gson.toJson(AppConfig.imageSettings));
                            ((EtbViewFlipper) view).showSoldOutText(image.imageUrl);
                            view.clearFocus();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create();
        dialog.show();
        activity.setCurrentDialog(dialog);

        // The button exists only after show(). Giving it focus makes reset the default D-pad
        // selection.
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (null != btnNegative) {
            btnNegative.requestFocus();
        }

        Window window = dialog.getWindow();
        View rootView = window.getDecorView();
        if (null != rootView) {
            // For a ±90 orientation the window becomes a square of 80% of screenHeight (1080 gives
            // 864 by 864), and its decor view is rotated by the same angle as the content.
            boolean rotated = Math.abs(AppConfig.screenOrientation) == 90;
            if (rotated) {
                window.setLayout((int) (AppConfig.screenHeight * 0.8), (int) (AppConfig.screenHeight * 0.8));
                rootView.setRotation(AppConfig.screenOrientation);
            }
        }
    }

    /**
     * For ±90 content outside a PriceListView, width and height swap in the rotated frame, so half
     * the height is added to x. For example, a 300x100 view at rotated x 50 has its centre x at
     * 100.
     */
    private float getCenterX(View v) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        loc = rotateLocation(loc, v);
        if (Math.abs(AppConfig.screenOrientation) == 90 && !(v.getParent() instanceof PriceListView)) {
            return loc[0] + v.getHeight() / 2.0f;
        }
        return loc[0] + v.getWidth() / 2.0f;
    }

    private float getCenterY(View v) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        loc = rotateLocation(loc, v);
        if (Math.abs(AppConfig.screenOrientation) == 90 && !(v.getParent() instanceof PriceListView)) {
            return loc[1] + v.getWidth() / 2.0f;
        }
        return loc[1] + v.getHeight() / 2.0f;
    }

    /**
     * Extent of the view along the rotated frame's y axis: its width for rotated content outside a
     * PriceListView, otherwise its height. handleKey adds it to y coordinates.
     */
    private int getRotatedWidth(View view) {
        if (Math.abs(AppConfig.screenOrientation) == 90 && !(view.getParent() instanceof PriceListView)) {
            return view.getWidth();
        }
        return view.getHeight();
    }

    /**
     * Extent along the rotated frame's x axis, the counterpart of getRotatedWidth. handleKey adds
     * it to x coordinates.
     */
    private int getRotatedHeight(View view) {
        if (Math.abs(AppConfig.screenOrientation) == 90 && !(view.getParent() instanceof PriceListView)) {
            return view.getHeight();
        }
        return view.getWidth();
    }

    /**
     * Left edge of the view in the rotated frame.
     */
    private int getScreenX(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return rotateLocation(loc, view)[0];
    }

    private int getScreenY(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return rotateLocation(loc, view)[1];
    }

    /**
     * Maps screen coordinates into the frame of content turned by AppConfig.screenOrientation. The input
     * array is returned unchanged unless the absolute value is 90.
     */
    private static int[] rotateLocation(int[] loc, View view) {
        // Any other orientation leaves the coordinates as getLocationOnScreen reported them.
        if (Math.abs(AppConfig.screenOrientation) != 90) {
            return loc;
        }
        int[] newLoc = new int[2];
        // Negative orientation: the new x is measured back from screenHeight. For children of a
        // PriceListView the view's own height is not subtracted.
        if (AppConfig.screenOrientation < 0) {
            if (view.getParent() instanceof PriceListView) {
                newLoc[0] = AppConfig.screenHeight - loc[1];
                newLoc[1] = loc[0];
            } else {
                // For example, with screenOrientation -90, screenHeight 1080, loc (100, 200) and a view
                // height of 50, the result is (1080 - 200 - 50, 100) = (830, 100).
                newLoc[0] = AppConfig.screenHeight - loc[1] - view.getHeight();
                newLoc[1] = loc[0];
            }
        } else if (AppConfig.screenOrientation > 0) {
            // Positive orientation: the new y is measured back from screenWidth. For children of a
            // PriceListView the view's width is not subtracted.
            if (view.getParent() instanceof PriceListView) {
                newLoc[0] = loc[1];
                newLoc[1] = AppConfig.screenWidth - loc[0];
            } else {
                newLoc[0] = loc[1];
                newLoc[1] = AppConfig.screenWidth - loc[0] - view.getWidth();
            }
        }
        return newLoc;
    }

    /**
     * 显示图像设置
     */
    private void showImageSettings(final AdBatch batch, final View view) {
        // Returns without a dialog unless the view is a flipper whose section auto-plays, has at
        // least one item, and whose first item has content info. Only that first item decides the
        // settings key and the image list.
        if (!(view instanceof EtbViewFlipper)) {
            return;
        }
        Section playArea = ((EtbViewFlipper) view).getPlayArea();
        if (!playArea.isAutoPlay()) {
            return;
        }
        List<MediaItem> playerItems = playArea.getItems();
        if (null == playerItems || playerItems.isEmpty()) {
            return;
        }
        final MediaItem mediaItem = playerItems.get(0);

        ContentInfo c = mediaItem.getContentInfo();
        if (null == c) {
            return;
        }
        final int type = c.getShowType();
        int area = c.getArea();

        // Show type 0 keys the setting by the item's local big photo, and any other type by its
        // local photo. The sold-out path reuses the same key.
        final String key = type == 0 ? mediaItem.getLocalBigPhoto() : mediaItem.getLocalPhoto();

        ArrayList<ImageListAdapter.ImageItem> images = batch.getImgList(type, area, key);

        final Dialog dialog = new ImageChooserDialog(activity, null, images, new ImageChooserDialog.OnImageChosenListener() {
            @Override
            public void onImageChosen(ImageListAdapter.ImageItem image) {
                try {
                    //是否是无现货图
                    if ("sold_out".equals(image.imageUrl)) {
                        showSoldOutDialog(image, batch, view, key);
                        return;
                    }
                    // Same storage as the sold-out confirmation: the batch id under "Batch" and
                    // the chosen image URL under the media key. The whole map is then saved as
                    // JSON.
                    AppConfig.imageSettings.put("Batch", batch.getAdId());
                    AppConfig.imageSettings.put(key, image.imageUrl);

                    PreferenceUtils.putPreference("file_ad_config", "image_settings", LanMessenger.gson.toJson(AppConfig.imageSettings));
                    ((EtbViewFlipper) view).showSoldOutText(image.imageUrl);
                    view.clearFocus();
                } catch (Exception e) {
                    Logger.log("设置保存失败：" + e);
                }
            }
        });
        dialog.show();
        activity.setCurrentDialog(dialog);
    }

    /**
     * 展示多媒体区域的图片播放设置
     */
    private void showLoopPlaySettings(final Section playArea, final View view, final String sourceKey) {
        // The section key is part of the stored config key, so a section without one gets no
        // dialog.
        if (!(view instanceof EtbViewFlipper) || null == playArea.getKey()) {
            return;
        }
        if (!playArea.isAutoPlay()) {
            return;
        }
        List<MediaItem> items = playArea.getItems();
        if (null == items || items.isEmpty()) {
            return;
        }

        ArrayList<ImageListAdapter.ImageItem> images = playArea.getImgList(sourceKey);

        ImageChooserDialog dialog = new ImageChooserDialog(activity, null, images, new ImageChooserDialog.OnImageChosenListener() {
            @Override
            public void onImageChosen(ImageListAdapter.ImageItem image) {
                try {
                    view.clearFocus();
                    // Focus is cleared before saving. The entry key is sourceKey, a dash, then the
                    // section key (ad id "42" and section key "3" give "42-3"). The value is the
                    // image id, not its URL.
                    AppConfig.loopPlayFileConfig.put(sourceKey + "-" + playArea.getKey(), image.id);

                    // The whole map is saved before playMatchingAd, so the flipper can use the new
                    // choice.
                    PreferenceUtils.putPreference("file_ad_config", "loop_play_file_config", LanMessenger.gson.toJson(AppConfig.loopPlayFileConfig));

                    ((EtbViewFlipper) view).playMatchingAd();
                } catch (Exception e) {
                    Logger.log("设置多媒体循环播放失败:" + e);
                }

            }
        });
        dialog.setSubtitle(activity.getString(R.string.set_looper_player));
        dialog.show();
        activity.setCurrentDialog(dialog);
    }
//=============End of Setting Dialogues ===========================================================

    public void clear() {
        focusItems.clear();
    }

    public boolean isRegistered(View view) {
        // Membership depends only on the view, so the order 0 in the probe item has no effect.
        return focusItems.contains(new FocusItem(view, 0));
    }

    /**
     * A second registration of the same view is ignored and keeps the first order.
     */
    public void register(View view, int order) {
        FocusItem item = new FocusItem(view, order);
        if (!focusItems.contains(item)) {
            focusItems.add(item);
        }
    }

    /**
     * Only auto-play sections are added to the focus list, and focusability follows the same flag.
     * A first click on an unfocused view only takes focus. A click on the focused view opens the
     * dialog chosen by its section's play type.
     */
    public void bind(final EtbViewFlipper view, final Section playArea, final AdBatch batch) {
        FocusItem item = new FocusItem(view, playArea.getOrder());

        if (playArea.isAutoPlay() && !focusItems.contains(item)) {
            focusItems.add(item);
        }
        view.setFocusable(playArea.isAutoPlay());
        view.setFocusableInTouchMode(playArea.isAutoPlay());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.hasFocus()) {
                    Section p = view.getPlayArea();
                    if (null == p) {
                        return;
                    }

                    // Play types 13 and 14 open the image and price dialogs, and 1, 2 and 11 open
                    // the loop-play chooser. Any other play type does nothing on click.
                    if (p.getPlayType() == 13) {
                        showImageSettings(batch, v);
                    } else if (p.getPlayType() == 14) {
                        showPriceDialog(view);
                    } else if (p.getPlayType() == 1
                            || p.getPlayType() == 2
                            || p.getPlayType() == 11) {
                        // The batch's ad id serves as the source key, so loop-play choices are
                        // stored per batch and section.
                        showLoopPlaySettings(p, v, batch.getAdId());
                    }

                } else {
                    v.requestFocus();
                }
            }
        });

        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus resets the activity's focus timer and paints the border colour as
                // the background. The theme's selectable-item drawable is shown as the foreground
                // on API 23 and later.
                if (hasFocus) {
                    activity.resetFocusTimer();
                    v.setBackgroundResource((R.color.focused_border));

                    TypedValue outValue = new TypedValue();
                    activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

                    int[] attrs = new int[]{android.R.attr.selectableItemBackground};
                    TypedArray typedArray = activity.getTheme().obtainStyledAttributes(outValue.resourceId, attrs);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        v.setForeground(typedArray.getDrawable(0));
                    }

                    // COMPLEX_UNIT_PX returns the value unchanged, so px is 2 and becomes 3 after
                    // the increment.
                    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 2, activity.getResources().getDisplayMetrics());

                    px++;

                    // The padding lets the border-colour background show as a 3px frame. Views
                    // 50px high or less get no frame.
                    if (v.getHeight() > 50) {//控件高度较大时才加边框
                        v.setPadding(px, px, px, px);
                    }
                } else {
                    // Losing focus undoes the highlight: the foreground is cleared on API 23 and
                    // later, the padding is reset, and the background is cleared on API 16 and
                    // later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        v.setForeground(null);
                    }

                    v.setPadding(0, 0, 0, 0);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        v.setBackground(null);
                    }
                }

            }
        });
    }

    /**
     * Returns true for any D-pad key it takes, even when no new target is found, and false
     * otherwise. Up and down are always taken. Left and right are taken only when the focused view
     * is registered, and other keys fall through to false.
     */
    public boolean handleKey(int keyCode, KeyEvent event, View focused) {
        if (null == focusItems) {
            return false;
        }

        if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT
                && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT
                || focused != null && focusItems.contains(new FocusItem(focused, 0))) {
            if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP
                    && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN
                    && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT
                    && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT) {
                return false;
            }
            // Sorting puts higher orders first. A later candidate must be strictly nearer to
            // replace the current pick, so on equal distances the higher order wins.
            Collections.sort(focusItems);
            View newFocus = null;

            // The reference rectangle of the focused view is measured in the rotated frame: refPtX
            // and refPtY are its left and top edges, refPtHeight its extent along x and refPtWidth
            // its extent along y.
            if (focused != null && focusItems.contains(new FocusItem(focused, 0))) {
                int refPtHeight = getRotatedHeight(focused);
                int refPtWidth = getRotatedWidth(focused);

                int refPtX = getScreenX(focused);
                int refPtY = getScreenY(focused);

                if (debugEnabled) {
                    String msg = "focus=" + focused + "[" + refPtX + "," + refPtY + " " + refPtHeight + "-" + refPtWidth + "]";
                }

                Iterator<FocusItem> iterator;
                switch (keyCode) {
                    // Up: a candidate's centre must not be below the focused view's top edge, and
                    // its bottom edge must lie above the focused view's bottom edge. The nearest
                    // centre wins.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        iterator = focusItems.iterator();
                        while (iterator.hasNext()) {
                            FocusItem focusItem = iterator.next();
                            View search = focusItem.view;

                            // Skips the focused view, unfocusable views and views with zero width,
                            // such as ones not yet laid out.
                            if (search == focused
                                    || !search.isFocusable() || search.getWidth() == 0) {
                                continue;
                            }
                            if (getCenterY(search) > refPtY) {
                                continue;
                            }

                            if (getScreenY(search) + getRotatedWidth(search) >= refPtY + refPtWidth) {
                                continue;
                            }
                            if (null == newFocus
                                    || distance(search, focused) < distance(newFocus, focused)) {
                                newFocus = search;
                            }
                        }
                        break;
                    // Down: a candidate's centre must not be above the focused view's bottom edge,
                    // and its top edge must lie below the focused view's top edge.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        iterator = focusItems.iterator();
                        while (iterator.hasNext()) {
                            FocusItem focusItem = iterator.next();
                            View search = focusItem.view;
                            if (search == focused
                                    || !search.isFocusable() || search.getWidth() == 0) {
                                continue;
                            }
                            if (getCenterY(search) < refPtY + refPtWidth) {
                                continue;
                            }

                            if (getScreenY(search) <= refPtY) {
                                continue;
                            }
                            if (null == newFocus
                                    || distance(search, focused) < distance(newFocus, focused)) {
                                newFocus = search;
                            }
                        }
                        break;
                    // Left: the mirror of up along x. The centre must not be right of the focused
                    // view's left edge, and the right edge must lie left of the focused view's
                    // right edge.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        iterator = focusItems.iterator();
                        while (iterator.hasNext()) {
                            FocusItem focusItem = iterator.next();
                            View search = focusItem.view;
                            if (search == focused
                                    || !search.isFocusable() || search.getWidth() == 0) {
                                continue;
                            }
                            if (getCenterX(search) > refPtX) {
                                continue;
                            }

                            if (getScreenX(search) + getRotatedHeight(search) >= refPtX + refPtHeight) {
                                continue;
                            }
                            if (null == newFocus
                                    || distance(search, focused) < distance(newFocus, focused)) {
                                newFocus = search;
                            }
                        }
                        break;
                    // Right: the centre must not be left of the focused view's right edge, and the
                    // left edge must lie right of the focused view's left edge.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        iterator = focusItems.iterator();
                        while (iterator.hasNext()) {
                            FocusItem focusItem = iterator.next();
                            View search = focusItem.view;
                            if (search == focused
                                    || !search.isFocusable() || search.getWidth() == 0) {
                                continue;
                            }
                            if (getCenterX(search) < refPtX + refPtHeight) {
                                continue;
                            }

                            if (getScreenX(search) <= refPtX) {
                                continue;
                            }
                            if (null == newFocus
                                    || distance(search, focused) < distance(newFocus, focused)) {
                                newFocus = search;
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // With no registered view focused, the focusable registered view whose centre is
                // nearest an anchor point is picked instead. dy is passed in the x position and dx
                // in the y position.
                for (FocusItem fi : focusItems) {
                    View search = fi.view;
                    int dx = 0;
                    int dy = 0;
                    if (!search.isFocusable()) {
                        continue;
                    }

                    // The screen sides swap for ±90. For example, 1920x1080 at 90 gives a
                    // 1080-wide, 1920-high frame, so the up anchor is (540, 1920), the bottom
                    // centre. The down, left and right anchors are the top centre, the right
                    // middle and the left middle.
                    int screenWidth = Math.abs(AppConfig.screenOrientation) == 90 ? AppConfig.screenHeight : AppConfig.screenWidth;
                    int screenHeight = Math.abs(AppConfig.screenOrientation) == 90 ? AppConfig.screenWidth : AppConfig.screenHeight;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            dy = screenWidth / 2;
                            dx = screenHeight;
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            dy = screenWidth / 2;
                            dx = 0;
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            dy = screenWidth;
                            dx = screenHeight / 2;
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            dy = 0;
                            dx = screenHeight / 2;
                            break;
                        default:
                            break;
                    }

                    // Equal distances keep the earlier view, which after sorting has the higher
                    // order.
                    if (newFocus != null
                            && Utils2.distance(getCenterX(search), getCenterY(search), dy, dx)
                            >= Utils2.distance(getCenterX(newFocus), getCenterY(newFocus), dy, dx)) {
                        continue;
                    }

                    newFocus = search;
                }
            }

            // The key is consumed even when nothing qualifies, so focus then stays where it is.
            if (newFocus != null) {
                newFocus.requestFocus();
            }
            return true;
        }
        return false;
    }

    public void unregister(View view) {
        // Removal matches on the view alone, so the order given does not matter.
        focusItems.remove(new FocusItem(view, 0));
    }

    /**
     * Pairs a view with its section order for sorting. Two items are equal when they hold equal
     * views.
     */
    public class FocusItem implements Comparable<FocusItem> {
        int order;
        View view;

        public FocusItem(View view, int order) {
            this.view = view;
            this.order = order;
        }

        @Override
        public int compareTo(@NonNull FocusItem another) {
            // Descending by order: with orders 5 and 2, comparing 5 against 2 gives 2 - 5 = -3, so
            // 5 sorts first.
            return another.order - this.order;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FocusItem && view.equals(((FocusItem) o).view);
        }
    }
}
