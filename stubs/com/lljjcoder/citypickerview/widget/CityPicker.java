/*
 * Stand-in for the liji city picker (com.lljjcoder.citypickerview, not served by the registry): a
 * dialog list of provinces, then of the chosen province's cities; the choice goes to the listener
 * as (province, city, district, code), district and code empty.
 */
package com.lljjcoder.citypickerview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Arrays;

public class CityPicker {

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    /** Provinces, each followed by its cities. */
    static final String[][] PROVINCES = {
            {"北京市", "北京市"},
            {"上海市", "上海市"},
            {"天津市", "天津市"},
            {"重庆市", "重庆市"},
            {"江苏省", "南京市", "苏州市", "无锡市", "常州市", "南通市", "扬州市", "徐州市"},
            {"浙江省", "杭州市", "宁波市", "温州市", "绍兴市", "嘉兴市"},
            {"安徽省", "合肥市", "芜湖市", "蚌埠市"},
            {"山东省", "济南市", "青岛市", "烟台市"},
            {"广东省", "广州市", "深圳市", "珠海市", "东莞市", "佛山市"},
            {"福建省", "福州市", "厦门市", "泉州市"},
            {"湖北省", "武汉市", "宜昌市"},
            {"湖南省", "长沙市", "株洲市"},
            {"河南省", "郑州市", "洛阳市"},
            {"河北省", "石家庄市", "唐山市"},
            {"四川省", "成都市", "绵阳市"},
            {"陕西省", "西安市", "宝鸡市"},
    };

    private final Builder builder;
    private OnCityItemClickListener listener;

    private CityPicker(Builder builder) {
        this.builder = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Offers only the provinces in PROVINCES, a few cities each, with no district step; the
     * library picks from the full province, city and district set.
     */
    public void show() {
        String[] names = new String[PROVINCES.length];
        for (int i = 0; i < names.length; i++) names[i] = PROVINCES[i][0];
        new AlertDialog.Builder(builder.context).setTitle(builder.title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showCities(PROVINCES[which]);
                    }
                })
                .setOnCancelListener(cancelListener())
                .show();
    }

    private void showCities(final String[] province) {
        final String[] cities = Arrays.copyOfRange(province, 1, province.length);
        new AlertDialog.Builder(builder.context).setTitle(province[0])
                .setItems(cities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onSelected(province[0], cities[which], "", "");
                    }
                })
                .setOnCancelListener(cancelListener())
                .show();
    }

    private DialogInterface.OnCancelListener cancelListener() {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) listener.onCancel();
            }
        };
    }

    /** Only the title and context change what the stand-in shows; the other settings are kept for the callers. */
    public static class Builder {
        private final Context context;
        private String title;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int size) { return this; }

        public Builder title(String title) { this.title = title; return this; }

        public Builder titleBackgroundColor(String color) { return this; }

        public Builder titleTextColor(String color) { return this; }

        public Builder confirTextColor(String color) { return this; }

        public Builder cancelTextColor(String color) { return this; }

        public Builder province(String province) { return this; }

        public Builder city(String city) { return this; }

        public Builder textColor(int color) { return this; }

        public Builder provinceCyclic(boolean cyclic) { return this; }

        public Builder cityCyclic(boolean cyclic) { return this; }

        public Builder districtCyclic(boolean cyclic) { return this; }

        public Builder visibleItemsCount(int count) { return this; }

        public Builder itemPadding(int padding) { return this; }

        public Builder onlyShowProvinceAndCity(boolean only) { return this; }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
