/*
 * Plays one song from the "songs" assets whenever it is started with the ACTION_FIRST action;
 * other intents, including a null one, do nothing. The file is the name at Constant.playPos in
 * Constant.arrayList_play, read through Constant.context, so the screens set all three before
 * starting it.
 */
package com.ixletec.tmkapps.algerino.player;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.ixletec.tmkapps.algerino.utils.Constant;

import java.io.IOException;

/**
 * Plays the song at Constant.playPos of Constant.arrayList_play from the "songs" assets. The
 * screens set both before they start this service; the intent carries only the action.
 */
public class PlayerService extends Service {

    MediaPlayer mediaPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.apps.onlinemp3.action.ACTION_FIRST".equals(intent.getAction())) {
            try {
                play();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return START_NOT_STICKY;
    }

    private void play() throws IOException {
        // Releasing the previous player before replacing it stops the earlier song, so at most one
        // plays.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        AssetFileDescriptor afd = Constant.context.getAssets().openFd("songs/" + Constant.arrayList_play.get(Constant.playPos));
        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        // setDataSource has already taken the offset and length, so the descriptor is closed
        // before preparing.
        afd.close();
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
