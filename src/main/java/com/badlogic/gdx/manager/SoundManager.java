/*
 * Lazily created singleton that plays sound effects and one music track, loading sounds through
 * ResourceManager's AssetManager. An effect can be started at once, looping, through playSound. It
 * can also be queued by enqueueSound for the background thread started in the constructor, which
 * only takes sounds the AssetManager already knows. Music is built from a resolved file and reused
 * when the same name is asked for again. Toggling an enabled flag notifies its listeners and acts
 * on what is playing. dispose frees the current music and the sounds in soundCache, then
 * interrupts the thread.
 */
package com.badlogic.gdx.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 声音和音乐管理
 * 排队的音效由后台线程统一播放。
 *
 */

public class SoundManager {

    private static SoundManager instance;

    /**
     * Name of the track in currentMusic; startMusic compares against it to decide whether to reuse
     * the track.
     */
    String currentMusicName;
    com.badlogic.gdx.audio.Music currentMusic;

    boolean musicEnabled = true;
    boolean soundEnabled = true;

    /**
     * Each listener is called with the new value only when the matching flag actually changes.
     */
    com.badlogic.gdx.utils.Array<com.badlogic.gdx.apis.Callback<Boolean>> musicListeners = new com.badlogic.gdx.utils.Array<com.badlogic.gdx.apis.Callback<Boolean>>();
    com.badlogic.gdx.utils.Array<com.badlogic.gdx.apis.Callback<Boolean>> soundListeners = new com.badlogic.gdx.utils.Array<com.badlogic.gdx.apis.Callback<Boolean>>();

    // 声音ID，Map<声音，声音Id>
    Map<com.badlogic.gdx.audio.Sound, com.badlogic.gdx.utils.Array<Long>> soundIds = new HashMap<com.badlogic.gdx.audio.Sound, com.badlogic.gdx.utils.Array<Long>>();

    Map<String, com.badlogic.gdx.audio.Sound> soundCache = new HashMap<String, com.badlogic.gdx.audio.Sound>();

    /**
     * Volumes are read when a sound or the music is started or re-enabled, not applied to what is
     * already playing.
     */
    float musicVolume = 1, soundVolume = 1;

    /**
     * 全局单例
     */
    private static SoundManager but() {

        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * Guards pendingSounds, which is shared between enqueueSound on callers' threads and the
     * player thread.
     */
    Object lock = new Object();
    com.badlogic.gdx.utils.Array<com.badlogic.gdx.audio.Sound> pendingSounds = new com.badlogic.gdx.utils.Array<com.badlogic.gdx.audio.Sound>();

    Thread playerThread;

    private SoundManager() {

        new HashMap<com.badlogic.gdx.audio.Sound, Long>();
        new com.badlogic.gdx.utils.Array<com.badlogic.gdx.audio.Sound>();

        // Polls every 10 ms. Queued sounds are moved to the thread's own list under the lock, so
        // play() runs outside it and enqueueSound never waits on playback. An interrupt, sent by
        // dispose(), ends the loop.
        playerThread = new Thread("SoundPlay") {

            // Used only by the player thread, so it is read without the lock.
            com.badlogic.gdx.utils.Array<com.badlogic.gdx.audio.Sound> pending = new com.badlogic.gdx.utils.Array<com.badlogic.gdx.audio.Sound>();

            @Override
            public void run() {
                for (; ; ) {
                    try {
                        // After dispose() sets instance to null, this thread stops draining and
                        // playing.
                        if (instance != null) {
                            synchronized (lock) {
                                if (pendingSounds.size > 0) {
                                    pending.addAll(pendingSounds);
                                    pendingSounds.clear();
                                }
                            }
                            while (pending.size > 0) {
                                com.badlogic.gdx.audio.Sound sound = pending.removeIndex(0);
                                // soundEnabled is checked as each sound leaves the queue, so
                                // turning sound off drops sounds already queued.
                                if (soundEnabled) sound.play();
                            }
                        }
                        Thread.sleep(10);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
            }
        };
        // a daemon, so the desktop JVM ends when the game exits
        playerThread.setDaemon(true);
        playerThread.start();

    }

    /**
     * Each playback id is kept once per Sound so the enable toggle can reach every instance
     * started by playSoundWithLoop. Ids are not removed here.
     */
    private void addSoundId(com.badlogic.gdx.audio.Sound music, long soundId) {

        com.badlogic.gdx.utils.Array<Long> sounds;
        if (!soundIds.containsKey(music)) {

            sounds = new com.badlogic.gdx.utils.Array<Long>();
            soundIds.put(music, sounds);
        } else {
            sounds = soundIds.get(music);
        }
        if (!sounds.contains(soundId, false)) {
            sounds.add(soundId);
        }
    }

    private void disposeAll() {

        if (currentMusic != null) {
            currentMusic.dispose();
            currentMusic = null;
        }
        disposeSounds();
    }

    private void disposeSounds() {

        for (com.badlogic.gdx.audio.Sound music : soundCache.values()) {
            music.dispose();
        }
        soundCache.clear();
    }

    /**
     * Loads synchronously on first request. Any failure is printed and logged, and null is
     * returned instead of an exception.
     */
    private com.badlogic.gdx.audio.Sound getLoadAssetSound(String soundName) {

        com.badlogic.gdx.audio.Sound sound = null;
        try {
            if (!ResourceManager.getAssetManager().isLoaded(soundName, com.badlogic.gdx.audio.Sound.class)) {
                ResourceManager.getAssetManager().load(soundName, com.badlogic.gdx.audio.Sound.class);
                ResourceManager.getAssetManager().finishLoadingAsset(soundName);
            }
            sound = ResourceManager.getAssetManager().get(soundName, com.badlogic.gdx.audio.Sound.class);
        } catch (Exception e) {

            e.printStackTrace();
            GameGlobals.debugLog.log("SoundManager", "getLoadAssetSound> asset load sound named [" + soundName + "] faild!");
        }
        return sound;
    }

    private void stopSoundIds() {

        for (java.util.Map.Entry<com.badlogic.gdx.audio.Sound, com.badlogic.gdx.utils.Array<Long>> entry : soundIds.entrySet()) {

            for (long id : entry.getValue()) {

                entry.getKey().j(id);
            }
        }
    }

    private void pauseCurrentMusic() {

        if (currentMusic != null) {

            currentMusic.pause();
        }
    }

    /**
     * With sound disabled the Sound is still loaded and returned, but no id is created or
     * recorded. Queued sounds from the player thread are never recorded, so the toggle does not
     * reach them.
     */
    private com.badlogic.gdx.audio.Sound playSoundWithLoop(String soundName, boolean loop) {

        com.badlogic.gdx.audio.Sound sound = getLoadAssetSound(soundName);
        if (sound != null && soundEnabled) {

            long id = sound.D(soundVolume);
            sound.setLooping(id, loop);
            addSoundId(sound, id);
        }
        return sound;
    }

    private com.badlogic.gdx.audio.Music startMusic(String musicName) {

        if (currentMusic != null) {

            // Asking for the current track again reuses it instead of reloading. A different name
            // disposes the old track first, so at most one Music is held.
            if (currentMusicName.equals(musicName)) {
                if (musicEnabled) {
                    currentMusic.play();
                    currentMusic.setVolume(musicVolume);
                }
                return currentMusic;
            } else {

                currentMusic.dispose();
                currentMusic = null;
            }
        }

        // The name is resolved through ResourceManager's file chain, not the AssetManager, so the
        // track is not an asset and is disposed separately.
        if (!ResourceManager.resolveFile(musicName).exists()) {
            GameGlobals.debugLog.log("SoundManager", "PlayMusic> music named [" + musicName + "] not found!");
            return null;
        }
        currentMusic = com.badlogic.gdx.Gdx.audio.newMusic(ResourceManager.resolveFile(musicName));
        if (currentMusic == null) {
            GameGlobals.debugLog.log("SoundManager", "PlayMusic> music named [" + musicName + "] read error!");
            return null;
        }
        if (musicEnabled) {
            currentMusic.play();
            currentMusic.setVolume(musicVolume);
        }
        // Looping and the name are recorded even while music is disabled, so enabling later starts
        // this track.
        currentMusic.setLooping(true);
        currentMusicName = musicName;

        return currentMusic;
    }

    private void resumeSoundIds() {

        for (java.util.Map.Entry<com.badlogic.gdx.audio.Sound, com.badlogic.gdx.utils.Array<Long>> entry : soundIds.entrySet()) {

            for (long id : entry.getValue()) {

                entry.getKey().R(id);
            }
        }
    }

    private void resumeCurrentMusic() {

        if (currentMusic != null && musicEnabled) {

            currentMusic.play();
        }
    }

    /**
     * Listeners and playback change only when the value really changes; setting the same value
     * twice does nothing.
     */
    private void updateMusicEnabled(boolean enabled) {

        if (musicEnabled != enabled) {

            musicEnabled = enabled;
            for (com.badlogic.gdx.apis.Callback<Boolean> listener : musicListeners) {

                listener.call(enabled);
            }

            if (currentMusic != null) {

                // Enabling starts the current track and reapplies musicVolume. Disabling pauses
                // it, so it keeps its position.
                if (musicEnabled && !currentMusic.isPlaying()) {

                    currentMusic.play();
                    currentMusic.setVolume(musicVolume);
                } else if (!musicEnabled && currentMusic.isPlaying()) {

                    currentMusic.pause();
                }
            }
        }
    }

    private void updateSoundEnabled(boolean enabled) {

        if (soundEnabled != enabled) {

            soundEnabled = enabled;
            for (com.badlogic.gdx.apis.Callback<Boolean> listener : soundListeners) {

                listener.call(enabled);
            }

            if (soundEnabled) {

                resumeSoundIds();
            } else {

                stopSoundIds();
            }
        }
    }

    private void stopCurrentMusic() {

        if (currentMusic != null) {

            currentMusic.stop();
        }
    }

    public static void dispose() {

        if (instance != null) {

            instance.disposeAll();
            // Interrupting ends the player loop whether the thread is sleeping or about to sleep.
            // instance is cleared afterwards, so the next call builds a new manager with a new
            // thread.
            instance.playerThread.interrupt();
            instance = null;
        }
    }

    public static com.badlogic.gdx.audio.Sound getSound(String soundName) {

        return but().getLoadAssetSound(soundName);
    }

    public static void pauseMusic() {

        but().pauseCurrentMusic();
    }

    /**
     * Stopping acts at once on the caller's thread, while playing goes through the queue.
     */
    public static void playOrStopSound(String soundName, boolean isStop) {

        if (isStop) {

            but().stopSound(soundName);
        } else {

            but().enqueueSound(soundName);
        }
    }

    public void stopSound(String soundName) {

        // Does nothing while sound is disabled. A name the AssetManager does not know gives a null
        // sound and is ignored.
        if (soundEnabled) {

            try {
                com.badlogic.gdx.audio.Sound sound = getLoadedSound(soundName);
                if (sound != null) {

                    sound.y();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static com.badlogic.gdx.audio.Sound queueSound(String soundName) {

        playOrStopSound(soundName, false);

        // Always returns null, because the sound is played later on the player thread.
        return null;
    }

    public void enqueueSound(String soundName) {
        // A sound requested while sound is disabled is never queued. getLoadedSound may block here
        // if the asset is still loading.
        if (soundEnabled) {
            try {
                com.badlogic.gdx.audio.Sound sound = getLoadedSound(soundName);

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

    public static com.badlogic.gdx.audio.Sound playSound(String soundName) {

        // Every playSound call loops; enqueueSound gives single queued playback instead.
        return but().playSoundWithLoop(soundName, true);
    }

    public static com.badlogic.gdx.audio.Music playMusic(String musicName) {

        return but().startMusic(musicName);
    }

    public static void resumeMusic() {

        but().resumeCurrentMusic();
    }

    public static void setMusicEnabled(boolean enabled) {

        but().updateMusicEnabled(enabled);
    }

    public static void setSoundEnabled(boolean enabled) {
        but().updateSoundEnabled(enabled);
    }

    public static void stopMusic() {

        but().stopCurrentMusic();
    }

    private com.badlogic.gdx.audio.Sound getLoadedSound(String soundName) {

        // Returns null for names never queued with the AssetManager, instead of loading them as
        // getLoadAssetSound does. A queued but unfinished sound is finished synchronously.
        if (!ResourceManager.getAssetManager().contains(soundName)) {

            return null;
        }
        if (!ResourceManager.getAssetManager().isLoaded(soundName)) {
            ResourceManager.getAssetManager().finishLoadingAsset(soundName);
        }
        com.badlogic.gdx.audio.Sound sound = ResourceManager.getAssetManager().get(soundName, com.badlogic.gdx.audio.Sound.class);
        return sound;
    }

    public static String getCurrentMusicName() {

        // Null until startMusic has loaded a track.
        return but().currentMusicName;
    }
}
