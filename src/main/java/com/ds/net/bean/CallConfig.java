package com.ds.net.bean;

/**
 * Plain config holder with public fields. showPreparing and prepareTurnPage default to true, and
 * every other boolean defaults to false.
 */
public class CallConfig {
    //备餐左右宫格数
    public int prepareColumns;
    //备餐上下宫格数
    public int prepareRows;
    //叫号左右宫格数
    public int mealColumns;
    //叫号上下宫格数
    public int mealRows;
    //窗体的起始位置x
    public int x;
    //窗体的起始位置y
    public int y;
    //窗体宽
    public int width;
    //窗体高
    public int height;
    //备餐区域文字颜色
    public String preparingTextColor;
    //叫号区域文字颜色
    public String mealTextColor;
    //显示背景图片的url
    public String bgUrl;
    //背景的透明度
    public int bgAlpha;
    //是否显示窗体的标题
    public boolean showTitle;
    //是否显示备餐信息
    public boolean showPreparing = true;
    //叫号是否自动翻页
    public boolean mealTurnPage;
    //备餐是否自动翻页
    public boolean prepareTurnPage = true;
    /**
     * dismissTime and prepareTime have fixed defaults; the unit is not stated here, so check the
     * code that reads them before changing either value.
     */
    public int dismissTime = 180;
    public int prepareTime = 1200;
}
