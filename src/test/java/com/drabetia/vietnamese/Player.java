package com.drabetia.vietnamese;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The host's part of the media player: Robolectric's keeps no playback params (the app sets the
 * speed through them) and does not read its clip. This one keeps the params it is given, and the
 * bytes it is handed with the name of the sound asset they are.
 */
@Implements(MediaPlayer.class)
public class Player extends ShadowMediaPlayer {
    /** Every player given a clip, in order. */
    static final List<Player> made = Collections.synchronizedList(new ArrayList<>());
    /** Clips that can't be opened, as a missing or broken sound file can't. */
    static final Set<String> missing = Collections.synchronizedSet(new HashSet<>());
    PlaybackParams params = new PlaybackParams().allowDefaults();
    byte[] bytes;
    String clip;

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams p) {
        params = p;
    }

    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        FileChannel file = new FileInputStream(fd).getChannel();
        ByteBuffer read = ByteBuffer.allocate((int) Math.min(length, file.size() - offset));
        file.read(read, offset);
        bytes = read.array();
        for (File f : new File("src/main/assets/sound").listFiles()) {
            if (Arrays.equals(bytes, Files.readAllBytes(f.toPath()))) {
                clip = f.getName();
            }
        }
        if (missing.contains(clip)) {
            throw new FileNotFoundException(clip);
        }
        super.setDataSource(fd, offset, length);
        made.add(this);
    }

    boolean started() {
        return getState() == State.STARTED;
    }
}
