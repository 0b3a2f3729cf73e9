/*
 * Names the ad formats; a controller's format is printed in the listener's log tag.
 */
package ads.listener;

/**
 * 广告格式
 */
public enum AdFormat {
    Banner, FullScreen, Video, FullScreenVideo
}
