package app.map.bridge;

import android.location.Location;
import android.os.Handler;
import android.os.RemoteException;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * 地图控制接口
 */
public interface MapController {

    // ──────────────────── 地图状态 ────────────────────

    /** 当前缩放级别 */
    float getZoomLevel();

    /** 最小缩放级别 */
    float getMinZoom();

    /** 当前每像素地图距离 */
    float getScalePerPixel();

    // ──────────────────── 定位 ────────────────────

    /**
     * 启用 / 禁用定位层。
     */
    void setMyLocationEnabled(boolean enabled) throws RemoteException;

    /**
     * 手动推送一条 Location 给地图。
     */
    void onLocationChanged(Location location);

    /** 获取最新已知位置 */
    Location getMyLocation() throws RemoteException;

    // ──────────────────── 覆盖物 ────────────────────

    /**
     * 添加 Marker。
     */
    void addMarker(MarkerOptions options) throws RemoteException;

    /**
     * 按 ID 移除 Overlay。
     *
     * @return 是否成功移除
     */
    boolean removeOverlay(String id);
    /**
     * 添加圆形覆盖物，返回 Circle 句柄。
     */
    Circle addCircle(CircleOptions options) throws RemoteException;

    /**
     * Removes a marker previously passed to addMarker; both use the same options type as the
     * handle.
     */
    void removeMarker(MarkerOptions amMarker) throws RemoteException;


    // ──────────────────── 控件 / 样式 ────────────────────

    /** 缩放控件 */
    void setZoomControlsEnabled(boolean enabled);

    /**
     * Shows or hides the compass control.
     */
    void setCompassEnabled(boolean enabled);

    /** 比例尺控件 */
    void setScaleControlsEnabled(boolean enabled);

    /** 实时路况图层 */
    void setTrafficEnabled(boolean enabled);

    /**
     * 查询指定图层是否可见
     * @param layerName 图层名称
     * @return true-图层可见，false-图层不可见
     * @throws RemoteException 远程调用异常
     */
    boolean isLayerVisible(String layerName) throws RemoteException;

    // ──────────────────── 线程 & 相机 ────────────────────

    /**
     * 获取用于投递任务的 Handler。
     */
    android.os.Handler getHandler();

    /**
     * 获取当前相机位置。
     */
    CameraPosition getCameraPosition() throws RemoteException;
}
