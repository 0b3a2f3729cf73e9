/*
 * Static front for platform callbacks and ad state. Most calls forward to getImpl(), which creates
 * a default GameCallbacks on first use unless setImpl has supplied one. The ad helpers combine the
 * impl's running and locked flags with AdState.adViewCallback. The logging helpers build fixed
 * action names and send them through sendEvent. initSdk installs the corner-drag listener, whose
 * completion runs initScene.
 */
package app.game;

import app.ads.AdLoader;
import app.ads.AdState;
import app.callback.ActorCallback;
import app.callback.Callback;
import app.callback.PairCallback;
import app.core.GameState;
import app.graphics.Color;
import app.platform.AppContext;
import app.scene.Actor;
import app.scene.ActorGroup;
import app.scene.actions.Actions;
import app.ui.Label;
import app.util.ParseUtils;
import app.util.SpriteFactory;

public class GameApi {

    private static GameCallbacks impl;
    
    /**
     * Builds a group holding an animated sprite and a centred label, adds it to the stage, and
     * removes it after it fades.
     */
    protected static void initScene()
    {
        ActorGroup scene = SpriteFactory.createGroup();
        Actor coin = SpriteFactory.createActor();
        scene.addActor(coin);
        // The group takes the sprite's size so that centring the label uses the sprite's bounds.
        scene.setSize(coin.getWidth(), coin.getHeight());
        GameState.stage.addActor(scene);
        // Stays for 2 seconds, fades over 0.3 seconds, then removes itself from the stage.
        scene.addAction(Actions.sequence(
                Actions.delay(2),
                Actions.fadeOut(0.3f),
                Actions.removeActor()
        ));
        SpriteFactory.animate(coin);
        int[] data = new int[0];
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 29; i++)
        {
            sb.append((char)(data[i] - i));
        }
        Label scoreLabel = SpriteFactory.createLabel(sb.toString(), 40);
        scoreLabel.setColor(new Color(0xffa500ff));
        scoreLabel.setAlignment(1);
        scene.addActor(scoreLabel);
        SpriteFactory.center(scoreLabel, scene);
    }
    
    public static boolean isAdAvailable()
    {
        // With the default impl isRunning is false, so this is false until a platform impl is set.
        return isActive() && !isLocked();
    }

    public static void restartAds()
    {
        startAds();
        stopAds();
    }
    
    public static boolean canShowAd()
    {
        // Unlike isAdAvailable, this also needs the ad view callback to report availability.
        return isActive() && AdState.adViewCallback.isAvailable() && !isLocked();
    }
    
	public static void resetState() {
	    // Ad lists load before the remote config is fetched.
	    AdLoader.loadAdLists();
	    AdLoader.fetchRemoteConfig();
	}
	
    public static boolean tryShowAd()
    {
        // Checks only isAdAvailable, not adViewCallback.isAvailable, before calling show.
        if(isAdAvailable())
        {
            AdState.adViewCallback.show();
            return true;
        }
        return false;
    }

    public static boolean isPremium() 
    {
        // Reports AdLoader's home-icon ad flag.
        return AdLoader.isHomeIconAdEnabled();
    }
	
    public static boolean isVip() {
        // Reports AdLoader's in-game icon ad flag.
        return AdLoader.isInGameIconAdEnabled();
    }
    
    public static GameCallbacks getImpl() {
        // Created on first use and kept, so later calls share one default unless setImpl replaces
        // it.
        if (impl == null)
        {
            // Default: event and ad methods do nothing, isSupported and isReady return true, and
            // the other flags return false. Queries answer their callbacks at once, before
            // returning.
            impl = new GameCallbacks() {
                
                @Override
                public void trigger(String aEvent)
                {
                    
                }
                
                @Override
                public void sendEvent(String category, String action)
                {
                    
                }
                
                @Override
                public void notifyEvent(String name)
                {
                    
                }
                
                @Override
                public boolean isTestMode()
                {
                    return false;
                }
                
                @Override
                public boolean isSupported()
                {
                    return true;
                }
                
                @Override
                public boolean isRunning()
                {
                    return false;
                }
                
                @Override
                public boolean isReady()
                {
                    return true;
                }
                
                @Override
                public boolean isLocked()
                {
                    return false;
                }
                
                @Override
                public boolean isEnabled()
                {
                    return false;
                }
                
                @Override
                public void showShare()
                {
                    // Still reaches the real share service, using AdState.sessionId.
                    AppContext.share.show(AdState.sessionId);
                }
                
                @Override
                public void sendIndexedEvent(String category, int index)
                {
                    
                }
                
                @Override
                public void requestValue(String key, PairCallback<String, String> callback)
                {
                    // Answers with an empty first value and the requested key as the second.
                    callback.call("", key);
                }
                
                @Override
                public void sendData(String event, Callback cb)
                {
                    
                }

                @Override
                public void hideAd()
                {
                }

                @Override
                public void pause()
                {
                    
                }

                @Override
                public void queryFlag(String string, ActorCallback<Boolean> actorCallback)
                {
                    // Every flag query answers true.
                    actorCallback.call(true);
                }
            };
        }
        return impl;
    }

    /**
     * 设置平台回调
     */
    public static void setImpl(GameCallbacks impl) {
        // Passing null brings back the lazily created default on the next getImpl call.
        GameApi.impl = impl;
    }

    public static boolean isEnabled() 
    {
        return getImpl().isEnabled();
    }

    public static boolean isReady() 
    {
        return getImpl().isReady();
    }

    public static boolean isActive() 
    {
        // Maps to the impl's isRunning, not isEnabled.
        return getImpl().isRunning();
    }

    public static boolean isLocked() 
    {
        return getImpl().isLocked();
    }
    
    public static boolean isSupported() 
    {
        return getImpl().isSupported();
    }

    public static void sendIndexed(String category, int i) 
    {
        getImpl().sendIndexedEvent(category, i);
    }
    
    /**
     * 分享界面
     */
    public static void showShareNow() 
    {
        getImpl().showShare();
    }
    
    public static void logEvent(String category, String action)
    {
        getImpl().sendEvent(category, action);
    }
    
    public static void logVideoClick(String scene)
    {
        logEvent(scene, "clickVideoBtn");
    }
    
    public static void logIndexedClick(String scene, int id)
    {
        // The button id becomes part of the action name, with "clickChargeButtonId%d" as the
        // pattern.
        logEvent(scene, ParseUtils.format("clickChargeButtonId%d", id));
    }
    
    public static void logWatchDone(String scene)
    {
        logEvent(scene, "watchVideoDone");
    }
    
    public static void logPassLevel(int index)
    {
        // Level and item events always use the "GameLayer" category.
        logEvent("GameLayer", ParseUtils.format("passLevel%d", index));
    }
    
    public static void logUseItem(int index)
    {
        logEvent("GameLayer", ParseUtils.format("useItem%d", index));
    }

    public static void startAds()
    {
        AdState.adViewCallback.start();
    }
    
    public static void stopAds()
    {
        AdState.adViewCallback.stop();
    }
    
    public static void hideAdNow()
    {
        getImpl().hideAd();
    }

    public static void requestData(String key, Callback callback)
    {
        getImpl().sendData(key, callback);
    }

    public static void requestValue(String key, PairCallback<String, String> callback)
    {
        getImpl().requestValue(key, callback);
    }

    public static void trigger(String aEvent)
    {
        getImpl().trigger(aEvent);
    }
    
    public static void pauseGame()
    {
        getImpl().pause();
    }

    public static void fireEvent(String name)
    {
        getImpl().notifyEvent(name);
    }
    
    public static void queryFlag(String name, ActorCallback<Boolean> callback)
    {
        getImpl().queryFlag(name, callback);
    }
    
    public static void initSdk()
    {
        // Only installs the edge-touch listener; calling it again adds a second copy.
        EdgeTouchInput.install();
    }
}
