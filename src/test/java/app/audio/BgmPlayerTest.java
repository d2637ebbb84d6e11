package app.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.multiscreen.LoopSchedule;

import com.ds.batch.AdBatch;
import com.ds.batch.BatchFile;
import com.ds.util.AppPaths;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BgmPlayerTest {

    @Test
    public void bgmBatchPlaysItsTracksInOrderThenStartsOver() throws Exception {
        final List<String> played = new ArrayList<>();
        final String[] names = {"b.mp3", "a.mp3", "c.mp3"};
        // The shadow player asks this for each source it is given, so played records tracks in the
        // order they were opened.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            for (String name : names) {
                if (dataSource.equals(DataSource.toDataSource(AppPaths.advertisementsPath + name))) {
                    played.add(name);
                }
            }
            // Each track lasts 1000 ms and prepares at once.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        new File(AppPaths.advertisementsPath).mkdirs();
        AdBatch batch = new AdBatch("bgm1");
        for (String name : names) {
            String path = AppPaths.advertisementsPath + name;
            // One byte is enough for the file to exist.
            Files.write(new File(path).toPath(), new byte[]{1});
            batch.getFiles().add(new BatchFile(path, name, name, null));
        }
        // a missing track is skipped
        batch.getFiles().add(new BatchFile(AppPaths.advertisementsPath + "gone.mp3", "gone.mp3", "gone.mp3", null));
        LoopSchedule schedule = new LoopSchedule("", "bgm1", "false", "false", "0");
        // The schedule covers the next hour, so the batch counts as current.
        schedule.setTimeRange(new Date(), new Date(System.currentTimeMillis() + 3600000L));
        batch.setCallback(schedule);
        BgmPlayer player = BgmPlayer.getInstance();
        // The player is a singleton; clearing it keeps state from other tests out.
        player.clearAll();

        player.addBgm(batch);
        player.startBgm();
        // Each 1100 ms step ends one 1000 ms track. After three steps b, a and c have ended and b
        // is opened again.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }

        assertEquals(Arrays.asList("b.mp3", "a.mp3", "c.mp3", "b.mp3"), played);
        player.clearAll();
    }
}
