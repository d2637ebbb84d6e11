package app.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.util.SparseArray;

import com.ds.event.AudioFocusEvent;
import com.ds.util.AppPaths;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @Test
    public void aSlideTrackPausedWhileAnotherSoundHeldFocusComesBackAtFullVolume() throws Exception {
        String path = AppPaths.advertisementsPath + "music.mp3";
        new File(AppPaths.advertisementsPath).mkdirs();
        Files.write(new File(path).toPath(), new byte[]{1});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MusicPlayer music = MusicPlayer.getInstance();
        music.play(1, path);

        EventBus.getDefault().post(new AudioFocusEvent(true));
        music.pause(1);
        EventBus.getDefault().post(new AudioFocusEvent(false));
        music.play(1, path);

        Field players = MusicPlayer.class.getDeclaredField("players");
        players.setAccessible(true);
        TrackedMediaPlayer player = ((SparseArray<TrackedMediaPlayer>) players.get(music)).get(1);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        music.releaseAll();
    }
}
