/*
 * Plays sound effects and one looping music track, and keeps music and sound on/off switches whose
 * changes are pushed to listener callbacks. A sound is played either at once on the caller's
 * thread or added to a pending list, which a background "SoundPlay" thread, started with the
 * lazily created singleton, drains every 10 ms under a shared lock. Looping effects have their
 * play ids recorded, so turning sound off pauses them and turning it on again resumes them.
 * dispose() interrupts the thread, frees the music and cached clips and clears the singleton, so
 * the next call builds a fresh instance with a new thread.
 */
package app.core;

import audio.MusicTrack;
import audio.SoundClip;

import common.ActorCallback;

import platform.AppContext;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {
    private static SoundManager instance;

    /**
     * Play ids per clip, added by playSoundInternal; pausing and resuming walk every id recorded
     * here.
     */
    Map<SoundClip, collections.ArrayList2<Long>> playingSoundIds;
    Map<String, SoundClip> soundCache;
    String currentMusicName;
    MusicTrack musicPlayer;
    boolean musicEnabled = true;
    boolean soundEnabled = true;
    collections.ArrayList2<ActorCallback<Boolean>> musicListeners = new collections.ArrayList2<>();
    collections.ArrayList2<ActorCallback<Boolean>> soundListeners = new collections.ArrayList2<>();
    float musicVolume = 1.0f;
    float soundVolume = 1.0f;

    /**
     * Guards pendingSounds, which callers add to and the player thread empties.
     */
    Object lock;
    collections.ArrayList2<SoundClip> pendingSounds;
    Thread soundThread;
    private SoundManager() {
        playingSoundIds = new HashMap<>();
        soundCache = new HashMap<>();

        lock = new Object();
        pendingSounds = new collections.ArrayList2<>();
        // Background thread that drains the queued sounds and plays them
        soundThread = new Thread("SoundPlay") {
            // Touched only by the player thread, so clips are played after the lock is released.
            collections.ArrayList2<SoundClip> queue = new collections.ArrayList2<>();

            @Override
            public void run() {
                while (true) {
                    try {
                        // While the constructor runs, instance is still null, because it is
                        // assigned only after the constructor returns; the thread just sleeps
                        // until then.
                        if (instance != null) {
                            synchronized (lock) {
                                collections.ArrayList2<SoundClip> sounds = SoundManager.this.pendingSounds;
                                if (sounds.size > 0) {
                                    queue.addAll(sounds);
                                    SoundManager.this.pendingSounds.clear();
                                }
                            }
                            while (queue.size > 0) {
                                SoundClip sound = queue.removeIndex(0);
                                // The switch is checked at play time, so sounds queued before
                                // sound was turned off are dropped.
                                if (SoundManager.this.soundEnabled) {
                                    sound.play();
                                }
                            }
                        }
                        // An interrupt from dispose() throws here and ends the thread; an
                        // interrupt that lands during play leaves the flag set, so the next sleep
                        // throws at once.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        soundThread.start();
    }

    /**
     * true plays on the caller's thread right away; false hands the clip to the player thread.
     */
    public static void playSound(String name, boolean await) {
        if (await) {
            getInstance().playSoundNow(name);
        } else {
            getInstance().addToPlayQueue(name);
        }
    }

    public static void setMusicEnabled(boolean enabled) {
        getInstance().applyMusicEnabled(enabled);
    }

    public static void setSoundEnabled(boolean enabled) {
        getInstance().applySoundEnabled(enabled);
    }

    public static void stopMusic() {
        getInstance().stopMusicPlayback();
    }

    private static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * An id already listed for the clip is not added a second time.
     */
    private void trackSoundId(SoundClip sound, long soundId) {
        collections.ArrayList2<Long> ids;
        if (!playingSoundIds.containsKey(sound)) {
            ids = new collections.ArrayList2<>();
            playingSoundIds.put(sound, ids);
        } else {
            ids = playingSoundIds.get(sound);
        }
        if (!ids.contains(soundId, false)) {
            ids.add(soundId);
        }
    }

    /**
     * Cached clips are disposed along with the music.
     */
    private void releaseMusic() {
        if (musicPlayer != null) {
            musicPlayer.dispose();
            musicPlayer = null;
        }
        disposeSoundCache();
    }

    private void disposeSoundCache() {
        for (SoundClip sound : soundCache.values()) {
            sound.dispose();
        }
        soundCache.clear();
    }

    /**
     * Loads the clip synchronously on first request; any exception is printed and logged, and null
     * is returned.
     */
    private SoundClip loadSound(String soundName) {
        SoundClip sound = null;
        try {
            if (!ResourceManager.getLoader().isLoaded(soundName, SoundClip.class)) {
                ResourceManager.getLoader().load(soundName, SoundClip.class);
                ResourceManager.getLoader().finishLoadingAsset(soundName);
            }
            sound = ResourceManager.getLoader().get(soundName, SoundClip.class);
        } catch (Exception e) {
            e.printStackTrace();
            Config.logger.error("SoundManager", "getLoadAssetSound> asset load sound named [" + soundName + "] faild!");
        }

        return sound;
    }

    /**
     * Uses pause rather than stop, so resumeTrackedSounds can carry on from the same ids.
     */
    private void stopTrackedSounds() {
        for (Map.Entry<SoundClip, collections.ArrayList2<Long>> entry : playingSoundIds.entrySet()) {
            for (Long id : entry.getValue()) {
                entry.getKey().pause(id);
            }
        }
    }

    private void pauseMusicPlayer() {
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    /**
     * With sound off the clip is still loaded and returned but not played, and no id is recorded.
     */
    private SoundClip playSoundInternal(String soundName, boolean loop) {
        SoundClip sound = loadSound(soundName);
        if (sound != null && soundEnabled) {
            long soundId = sound.playWithVolume(soundVolume);
            sound.setLooping(soundId, loop);
            trackSoundId(sound, soundId);
        }
        return sound;
    }

    /**
     * If the same name is asked for again, the existing player is reused and restarted when music
     * is on. For example, playing "a.ogg" and then "b.ogg" disposes the first player before
     * opening the second. currentMusicName is only set after a player is created.
     */
    private MusicTrack playMusicInternal(String musicName) {
        if (musicPlayer != null) {
            if (currentMusicName.equals(musicName)) {
                if (musicEnabled) {
                    musicPlayer.play();
                    musicPlayer.setVolume(musicVolume);
                }
                return musicPlayer;
            }
            musicPlayer.dispose();
            musicPlayer = null;
        }

        // A missing file returns null and leaves musicPlayer null, since any previous player was
        // already disposed above.
        if (!ResourceManager.resolveTextureFile(musicName).exists()) {
            Config.logger.error("SoundManager", "PlayMusic> music named [" + musicName + "] not found!");
            return null;
        }

        musicPlayer = AppContext.audio.newMusic(ResourceManager.resolveTextureFile(musicName));
        if (musicPlayer == null) {
            Config.logger.error("SoundManager", "PlayMusic> music named [" + musicName + "] read error!");
            return null;
        }

        if (musicEnabled) {
            musicPlayer.play();
            musicPlayer.setVolume(musicVolume);
        }
        // Looping is set even while music is off, so enabling music later resumes a looping track.
        musicPlayer.setLooping(true);
        currentMusicName = musicName;
        return musicPlayer;
    }

    private void resumeTrackedSounds() {
        for (Map.Entry<SoundClip, collections.ArrayList2<Long>> entry : playingSoundIds.entrySet()) {
            for (Long id : entry.getValue()) {
                entry.getKey().resume(id);
            }
        }
    }

    private void resumeMusicPlayer() {
        if (musicPlayer != null && musicEnabled) {
            musicPlayer.play();
        }
    }

    /**
     * Acts only on a real change; listeners are told before the player is paused or restarted.
     */
    private void applyMusicEnabled(boolean enabled) {
        if (musicEnabled != enabled) {
            musicEnabled = enabled;
            for (ActorCallback<Boolean> listener : musicListeners) {
                listener.invoke(enabled);
            }

            if (musicPlayer != null) {
                // Volume is reapplied each time music restarts here.
                if (musicEnabled && !musicPlayer.isPlaying()) {
                    musicPlayer.play();
                    musicPlayer.setVolume(musicVolume);
                } else if (!musicEnabled && musicPlayer.isPlaying()) {
                    musicPlayer.pause();
                }
            }
        }
    }

    private void applySoundEnabled(boolean enabled) {
        if (soundEnabled != enabled) {
            soundEnabled = enabled;
            for (ActorCallback<Boolean> listener : soundListeners) {
                listener.invoke(enabled);
            }

            if (soundEnabled) {
                resumeTrackedSounds();
            } else {
                stopTrackedSounds();
            }
        }
    }

    private void stopMusicPlayback() {
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
    }

    public static void dispose() {
        if (instance != null) {
            instance.soundThread.interrupt();
            instance.releaseMusic();
            instance = null;
        }
    }

    /**
     * Unlike loadSound, this never queues a new load: names the loader doesn't know give null, and
     * a known but unfinished one is waited for.
     */
    private SoundClip loadExistingSound(String soundName) {
        if (!ResourceManager.getLoader().contains(soundName)) {
            return null;
        }
        if (!ResourceManager.getLoader().isLoadedByName(soundName)) {
            ResourceManager.getLoader().finishLoadingAsset(soundName);
        }
        return ResourceManager.getLoader().get(soundName, SoundClip.class);
    }

    public static String getCurrentMusicName() {
        return getInstance().currentMusicName;
    }

    public static SoundClip getSound(String soundName) {
        return getInstance().loadSound(soundName);
    }

    public static void pauseMusic() {
        getInstance().pauseMusicPlayer();
    }

    /**
     * Always returns null because the clip is played later by the player thread.
     */
    public static SoundClip playQueuedSound(String soundName) {
        playSound(soundName, false);
        return null;
    }

    /**
     * Plays the clip looping, so it keeps sounding until sound is turned off, which pauses it.
     */
    public static SoundClip playSoundEffect(String soundName) {
        return getInstance().playSoundInternal(soundName, true);
    }

    public static MusicTrack playMusic(String name) {
        return getInstance().playMusicInternal(name);
    }

    public static void resumeMusic() {
        getInstance().resumeMusicPlayer();
    }

    /**
     * With sound off nothing is queued; load errors are printed and the sound is skipped.
     */
    public void addToPlayQueue(String soundName) {
        if (this.soundEnabled) {
            SoundClip sound;
            try {
                sound = loadExistingSound(soundName);
                if (sound != null) {
                    synchronized (lock) {
                        pendingSounds.add(sound);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays on the calling thread through playImmediately, bypassing the pending list.
     */
    public void playSoundNow(String soundName) {
        if (this.soundEnabled) {
            SoundClip sound;
            try {
                sound = loadExistingSound(soundName);
                if (sound != null) {
                    sound.playImmediately();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
