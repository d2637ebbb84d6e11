package com.ds.batch;

/**
 * Gson bean of a media item's content JSON (MediaItem.setContentJson): the product shown, its
 * photos, the sold-out area and where the price is drawn.
 */
public class ContentInfo implements java.io.Serializable {
    private int productId;
    private int area;
    private String photo;
    private String bigPhoto;
    private int showType;
    private float x;
    private float y;
    private float width;
    private float height;
    private String textColor;
    private String unitPrice;

    public int getProductId() {
        return productId;
    }

    public int getArea() {
        return area;
    }

    public String getPhoto() {
        return photo;
    }

    public String getBigPhoto() {
        return bigPhoto;
    }

    public int getShowType() {
        return showType;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getUnitPrice() {
        return unitPrice;
    }
}
