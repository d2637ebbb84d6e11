package app.core.multiscreen;

import app.multiscreen.AdSyncManager;

import com.ds.ui.EtbViewFlipper;

import java.util.List;

/**
 * The names HomeActivity and EtbViewFlipper use for AdSyncManager, which keeps the flippers of the
 * LAN group switching in step.
 */
public class SwitchController extends AdSyncManager {

    public SwitchController(List<EtbViewFlipper> flippers) {
        super(flippers);
    }

    /**
     * Each method here only forwards to the AdSyncManager call in its body, under the name
     * HomeActivity and EtbViewFlipper use.
     */
    public void resumeSwitching() {
        scheduleSync();
    }

    public void pauseSwitching() {
        beginFastSync();
    }

    public boolean isSwitching() {
        return isServerElsewhere();
    }

    public boolean hasPendingSwitch() {
        return isLocalServer();
    }

    public void onLivePlay() {
        startSync();
    }
}
