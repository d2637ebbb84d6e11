/*
 * Shows a paged grid of call results, newest first, with a hint label and a row of page indicator
 * dots. setCallType must run first, because it builds the adapter, the paging layout manager and
 * the page listener that the other methods use. updateResult and removeResult change the list, and
 * results newly added under type "1" or "2" are removed later by a delayed handler message. A
 * second handler message fires every 10 seconds to advance the page, wrapping from the last page
 * to the first. onEmpty is reported when timed or flagged removals leave the list empty.
 */
package com.ds.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.launcher.R;
import com.ds.net.bean.shuaishou.MakeCallResult;
import com.ds.ui.adapter.CallingAdapter;
import com.ds.ui.adapter.IndicatorAdapter;
import com.ds.util.DeviceInfo;
import com.ds.util.Logger;
import app.device.sync.ShuaishouClient;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;

import java.util.List;

public class CallingView extends FrameLayout {
    private RecyclerView callList;
    private TextView hintView;
    private CallingAdapter adapter;
    View rootView;
    private int currentPage;
    private int pageCount;
    private IndicatorAdapter indicatorAdapter;
    private RecyclerView indicatorView;
    private PagerGridLayoutManager layoutManager;
    private OnPlayHideListener playHideListener;
    private PagerGridLayoutManager.PageListener pageListener;
    private String callType;
    /**
     * The grid defaults to 5 rows by 2 columns, so one page holds 10 results; setGridSize changes
     * both values.
     */
    private int columnCount = 2;
    private int rowCount = 5;
    /**
     * These are delays in milliseconds before a newly added result is dropped: 180000 ms is 180 s
     * for type "2", and 1200000 ms is 1200 s for type "1". The setters take seconds.
     */
    int dismissTime = 180000;
    int prepareTime = 1200000;

    /**
     * This flag only decides whether the 10 s tick scrolls; the tick keeps rescheduling itself
     * either way.
     */
    private boolean turnPage =false;

    /**
     * Stops page turning by dropping pending tick messages (what 1), while pending timed removals
     * (what 0) are left in place.
     */
    private void cancelPageTurn() {
        handler.removeMessages(1);
    }

    /**
     * Handler() binds to the looper of the thread that builds the view, so both message kinds run
     * on that thread. A what 0 message carries a result to remove, and a what 1 message is the
     * page-turn tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            if (what == 0) {
                if (msg.obj instanceof MakeCallResult) {
                    // indexOf matches by equals, so an equal result that was re-added later is
                    // still removed.
                    int index = adapter.getData().indexOf(msg.obj);
                    if (index >= 0) {
                        adapter.remove(index);
                        adapter.notifyDataSetChanged();
                    }
                    if (adapter.getData().isEmpty()) {
                        if (playHideListener != null) {
                            playHideListener.onEmpty();
                        }
                    }
                }
            } else if (what == 1) {
                // The tick reschedules itself before anything else, so it repeats every 10 s even
                // while turnPage is false.
                scheduleTurnPage();
                if (!turnPage){
                    return;
                }
                // For example, with 3 pages and currentPage 2, the test 2 + 1 == 3 holds, so the
                // grid scrolls back to page 0.
                if (currentPage + 1 == pageCount) {
                    //当前是最后一页时，滑动回第一页
                    layoutManager.smoothScrollToPage(0);
                } else {
                    layoutManager.smoothNextPage();
                }
            }
        }
    };

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout directly into this FrameLayout.
        // The adapter and layout manager are not created until setCallType runs.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_calling, this);
        callList = findViewById(R.id.call_list);
        hintView = findViewById(R.id.call_hint);
        LinearLayout hints = findViewById(R.id.call_indicator);
        indicatorView = findViewById(R.id.indicatorView);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(hintView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

    }

    /**
     * Dropping any pending tick before posting a new one keeps at most one tick outstanding, so
     * each call restarts the 10 s countdown.
     */
    private void scheduleTurnPage() {
        handler.removeMessages(1);
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessageDelayed(msg, 10000);
    }

    private void scheduleRemove(MakeCallResult result, int delayMillis) {
        // Cancels any earlier pending removal posted for this same result object before posting a
        // new one.
        handler.removeMessages(0, result);
        Message message = handler.obtainMessage(0, result);
        message.obj = result;
        handler.sendMessageDelayed(message, delayMillis);
    }

    public List<MakeCallResult> getListData() {
        return adapter.getData();
    }

    /**
     * Call this with a non-null type before updateResult, removeResult, setTextColor or
     * setGridSize, because it creates the adapter, layout manager and page listener those methods
     * rely on. Type "1" also switches page turning on.
     */
    public void setCallType(String type) {
        callType = type;
        if (type.equals("1")) {
            hintView.setText(getResources().getString(R.string.text_prepare_call));
            hintView.setTextColor(getResources().getColor(R.color.renwu_shuaishou_weijiao));
            turnPage =true;
        } else {
            hintView.setText(getResources().getString(R.string.text_call));
            hintView.setTextColor(getResources().getColor(R.color.renwu_shuaishou_yijiao));
        }
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/HuakangYuantiW7.ttf");
        hintView.setTypeface(typeface);
        adapter = new CallingAdapter(getContext(), type,typeface);
        layoutManager = new PagerGridLayoutManager(rowCount, columnCount, 1);
        callList.setLayoutManager(layoutManager);

        indicatorAdapter = new IndicatorAdapter();
        indicatorView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        indicatorView.setAdapter(indicatorAdapter);


        PagerGridSnapHelper snapHelper = new PagerGridSnapHelper();
        snapHelper.attachToRecyclerView(callList);

        // Keeps the indicator dots and currentPage in step with the paging layout manager.
        pageListener = new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSelect(int pageNum) {
                indicatorAdapter.setSelectedPosition(pageNum);
                indicatorAdapter.notifyDataSetChanged();
                currentPage = pageNum;
            }

            @Override
            public void onPageSizeChanged(int totalPageCount) {
                // Rebuilds the dots from scratch, one per page, so their count always equals
                // pageCount. Page turning runs only while there is more than one page.
                indicatorAdapter.setNewData(null);
                pageCount = totalPageCount;
                if (pageCount > 1) {
                    scheduleTurnPage();
                    for (int i = 0; i < totalPageCount; i++) {
                        indicatorAdapter.addData(i);
                    }
                } else {
                    cancelPageTurn();
                }
            }
        };
        layoutManager.setPageListener(pageListener);
        callList.setAdapter(adapter);
    }

    private Typeface typeface;


    public CallingView(@NonNull Context context) {
        super(context);
        initView(context);

    }

    public CallingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CallingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    /**
     * 更新结果，如果已经存在就更新，否则加入列表头部
     */
    public void updateResult(MakeCallResult result) {
        if (result == null) return;
        // Updates that are not removals restart the page-turn countdown, so the grid does not flip
        // away right after showing a change.
        if (!result.isRemove())
            scheduleTurnPage();
        final List<MakeCallResult> data = adapter.getData();
        // An existing equal entry is deleted when the incoming result carries the remove flag, and
        // otherwise moved to the front. In both cases its removal timer is left unchanged.
        for (int i = 0; i < data.size(); i++) {
            MakeCallResult item = adapter.getItem(i);
            if (result.equals(item)) {
                if (result.isRemove()) {
                    adapter.remove(i);
                    if (adapter.getData().isEmpty()) {
                        if (playHideListener != null) {
                            playHideListener.onEmpty();

                        }
                    }
                } else {
                    layoutManager.scrollToPage(0);
                    adapter.remove(i);
                    adapter.addData(0, result);
                }
                adapter.notifyDataSetChanged();
                return;
            }
        }
        // A removal for a result that is not in the list is ignored.
        if (result.isRemove()) {
            return;
        }
        //可以选择adapter replace
        layoutManager.scrollToPage(0);
        adapter.addData(0, result);
        adapter.notifyDataSetChanged();
        // Only newly added results get a timed removal: type "2" after dismissTime and type "1"
        // after prepareTime. Results of any other type stay until removed explicitly.
        if (callType.equals("2")) {
            scheduleRemove(result, dismissTime);
            if (currentPage!=0)
            layoutManager.smoothScrollToPage(0);
        } else if (callType.equals("1")) {
            scheduleRemove(result, prepareTime);
        }
    }

    public MakeCallResult removeResult(String callId, String devSn) {
        // Matching relies on MakeCallResult.equals against a key built from devSn and callId.
        MakeCallResult keyresult = new MakeCallResult(devSn, callId);
        final List<MakeCallResult> data = adapter.getData();
        int index = data.indexOf(keyresult);
        if (index >= 0) {
            MakeCallResult removeItem = adapter.getItem(index);
            adapter.remove(index);
            adapter.notifyDataSetChanged();
            // The order status is uploaded only when the removed entry has a bill number.
            if (!TextUtils.isEmpty(removeItem.getBillno()))
                ShuaishouClient.uploadOrderStatus(removeItem.getBillno(), DeviceInfo.getShopNumber());
            return removeItem;
        } else {
            // The return value is never null: it is the stored entry when one is found, and
            // otherwise the key built here.
            return keyresult;
        }
    }


    /**
     * Notified when timed removals or remove-flag updates leave the list empty.
     */
    public interface OnPlayHideListener {
        void onEmpty();
    }

    public void adjustTextSize(int heightPixels, int widthPixels) {
        // Example: heightPixels 1080 with 5 rows gives 0.72 * 1080 / 5 * 0.90 = 139 px.
        // widthPixels 1920 with 2 columns gives 0.80 * 1920 / 2 * 0.95 = 729.6, minus 32 dp (32 px
        // at density 1), which truncates to 697.
        int textHeight = (int) (0.72f * heightPixels / rowCount * 0.90f);
        int textWidth = (int) (0.80f * widthPixels / columnCount * .95 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getContext().getResources().getDisplayMetrics()));
        Logger.log("width=" + widthPixels + ",height=" + heightPixels + "计算textHeight=" + textHeight + ",textWidth=" + textWidth);
        TextPaint textPaint = new TextPaint();
        int setSize = textHeight;
        textPaint.setTextSize(setSize);
        // Shrinks the size in 2 px steps until five "8" glyphs fit the cell width, stopping once
        // the size reaches 20 or below.
        while (textPaint.measureText("88888") > textWidth && setSize > 20) {
            setSize -= 2;
            textPaint.setTextSize(setSize);
        }
        Logger.log(textPaint.measureText("88888") + " setSize =" + setSize);
        // The null check lets this run before setCallType, in which case the computed size is not
        // applied.
        if (adapter != null) adapter.setTextSize(setSize);
    }

    /**
     * Takes seconds, so 60 becomes 60000 ms; only results added afterwards use the new delay.
     */
    public void setDismissTime(int dismissTime) {
        this.dismissTime = dismissTime * 1000;
    }

    public void setOnPlayHideListener(OnPlayHideListener playHideListener) {
        this.playHideListener = playHideListener;
    }

    public void setPrepareTime(int prepareTime) {
        this.prepareTime = prepareTime * 1000;
    }

    public void setTextColor(int color) {
        hintView.setTextColor(color);
        adapter.setTextColor(color);
    }


    /**
     * Does not start or stop the tick; it only decides whether the next tick scrolls.
     */
    public void setTurnPage(boolean turnPage) {
        this.turnPage = turnPage;
    }
    /**
     * 设置表单大小
     */
    public void setGridSize(int columnCount, int rowCount) {
        // Replaces the layout manager and reattaches the existing page listener, which stays null
        // until setCallType has run.
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        layoutManager = new PagerGridLayoutManager(this.rowCount, this.columnCount, 1);
        callList.setLayoutManager(layoutManager);
        layoutManager.setPageListener(pageListener);

    }

    public void showHint() {
        hintView.setVisibility(VISIBLE);
    }
}
