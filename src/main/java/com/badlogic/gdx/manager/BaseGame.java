/*
 * Runs the libGDX lifecycle for the game: create sets up global state, managers and a Stage,
 * render drives each frame's update and drawing, and dispose releases them. Subclasses supply
 * onInit, onStart and onDispose. onInit runs before initManagers and initViewport, so it can
 * preset GameGlobals.debugLog, the viewport size, the viewport or the batch, and those steps keep
 * whatever is already set. The running flag, toggled by pause and resume, gates only the update
 * phase, so drawing continues while paused. Update and draw timings go to GameGlobals each frame
 * for the debug label.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.apis.LogHandler;
import com.badlogic.gdx.appsflyer.AppsFlyerHelper;
import com.badlogic.gdx.data.ResourceCache;
import com.badlogic.gdx.layer.LayerEvent;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.user.UserIdentity;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏主循环骨架，统一管理场景、视口与全局更新与渲染。
 */
public abstract class BaseGame implements ApplicationListener {
    /**
     * 当前活动的游戏实例。
     * 作为全局引用，方便任何组件通过 BaseGame.current 获取游戏核心对象（如 stage）。
     */
    public static BaseGame current;
    protected Stage stage;
    /**
     * Assign this before initViewport runs to replace the default GameViewport.
     */
    protected com.badlogic.gdx.utils.viewport.Viewport viewport;
    protected com.badlogic.gdx.graphics.g2d.Batch batch;
    /**
     * True only when initViewport created the batch itself; a batch supplied beforehand is not
     * disposed here.
     */
    protected boolean ownsBatch;
    protected boolean running;
    /**
     * Taken right after the screen clear each frame; both timing figures in render are measured
     * from it.
     */
    private long renderStartNanos;
    public UserIdentity userData;
    private com.badlogic.gdx.Preferences settings;
    /**
     * Copy of the latest frame delta, kept after render returns so code outside render can read
     * it.
     */
    float delta;
    /**
     * Free-form per-game storage, emptied in dispose.
     */
    protected Map<Object, Object> extras = new HashMap<Object, Object>();


    /**
     * Runs before the Stage update each frame. Every registered ValueListener first receives the
     * frame delta, then every scene actor gets d0(f), and a second pass drops actors whose K0()
     * returns false. Calling and pruning happen in separate loops, so no removal happens while d0
     * is running.
     */
    private void updateAll(float f) {
        int i = 0;
        if (GameGlobals.listeners.size > 0) {
            for (int i2 = 0; i2 < GameGlobals.listeners.size; i2++) {
                try {
                    // A listener that throws is skipped silently, so the remaining listeners still
                    // get the delta.
                    GameGlobals.listeners.get(i2).onValue(f);
                } catch (Exception e) {
                    // 单个监听器出错时忽略，继续更新其余监听器
                }
            }
        }
        if (GameGlobals.sceneActors.size > 0) {
            for (int i3 = 0; i3 < GameGlobals.sceneActors.size; i3++) {
                GameGlobals.sceneActors.get(i3).d0(f);
            }
            while (i < GameGlobals.sceneActors.size) {
                if (!GameGlobals.sceneActors.get(i).K0()) {
                    // After k(i), i is stepped back so the same index is tested again, since the
                    // loop rereads size each time. For example, with three actors where the one at
                    // index 1 fails K0, i goes 1 to 0 to 1 and index 1 is checked once more.
                    GameGlobals.sceneActors.k(i);
                    i--;
                }
                i++;
            }
        }
    }

    @Override
    /**
     * 恢复游戏运行状态的方法。
     * 这是一个 LibGDX 生命周期方法，当 LibGDX 需要恢复暂停的游戏时自动调用。
     * 主要用于 Android 平台：当游戏从后台切换回前台时会触发此方法。
     */
    public void resume() {
        // 设置游戏为运行状态
        running = true;
    }

    /**
     * 游戏初始化方法，在应用启动时调用一次。
     * 这是一个 LibGDX 生命周期方法，游戏开始时自动调用。
     */
    @Override
    public void create() {
        // 将当前游戏实例保存到全局变量，方便其他类访问
        current = this;
        // 设置游戏为运行状态
        running = true;
        // 设置屏幕清除颜色为黑色（RGB: 0,0,0），Alpha 为 1（完全不透明）
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // 配置输入模块
        Gdx.input.b(true);
        // 调用用户自定义的初始化方法，子类可以在此添加游戏专属的初始化逻辑
        onInit();
        // 初始化游戏的所有管理器，如资源管理器、声音管理器、图层管理器等，框架统一初始化
        initManagers();
        // 设置视口（决定游戏画面在不同分辨率屏幕上如何显示）
        initViewport();
        // 调用用户自定义的启动方法，子类可以在此添加游戏启动后的逻辑
        onStart();
    }

    /**
     * Layers get RESIZE only after the viewport update, so their handlers see the new dimensions.
     */
    @Override
    /**
     * 窗口尺寸改变时的处理方法。
     * 当游戏窗口大小改变时（如窗口化模式调整大小），会自动调用此方法。
     * @param i 新的宽度（像素）
     * @param i2 新的高度（像素）
     */
    public void resize(int i, int i2) {
        // 更新场景的视口尺寸，第三个参数 true 表示自动居中场景画面
        this.stage.o0().update(i, i2, true);
        // 通知所有图层尺寸已改变
        LayerManager.dispatch(LayerEvent.RESIZE);
    }

    /**
     * onDispose runs first so subclass cleanup can still reach the batch and stage. current is
     * cleared last, but render sets it back to this if another frame runs.
     */
    @Override
    /**
     * 游戏资源释放方法，在游戏结束时自动调用。
     * 这是一个 LibGDX 生命周期方法，游戏关闭时会自动触发此方法。
     * 负责释放所有占用的系统资源，防止内存泄漏。
     */
    public void dispose() {
        // onDispose 用户自定义的资源释放方法，允许子类在此添加自己的资源清理逻辑
        onDispose();

        // 安全释放渲染批处理对象，该对象负责将游戏内容绘制到屏幕
        // 当 ownsBatch 为 true 时才释放（false 表示由外部创建并管理，不应在此释放）
        com.badlogic.gdx.utils.Disposable gVar = this.batch;
        if (gVar != null && this.ownsBatch) {
            try {
                gVar.dispose();
            } catch (Exception e) {
                // A failing dispose is only printed, and the reference is still cleared, so the
                // rest of the teardown still runs.
                e.printStackTrace();
            }
            // 释放后将引用清空，帮助 GC 回收
            this.batch = null;
        }

        // 释放游戏场景（管理游戏中所有 UI 元素的容器）
        Stage hVar = this.stage;
        if (hVar != null) {
            try {
                hVar.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.stage = null;
        }

        // 调用框架方法，清理所有管理器对象（资源管理器、声音管理器、图层管理器）
        disposeManagers();

        // 清空用户自定义的额外数据存储
        extras.clear();

        // 清空当前游戏实例的全局引用，避免悬挂引用
        current = null;
    }

    /**
     * Fetched lazily from ResourceCache under the key "setting" and cached; a null result is
     * fetched again on the next call.
     */
    public com.badlogic.gdx.Preferences getSettings() {
        if (settings == null) {
            settings = ResourceCache.get("setting");
        }
        return settings;
    }
    public Stage getStage() {
        return this.stage;
    }
    /**
     * Created on first request and then reused, so the uuid handed to AppsFlyer in initManagers
     * always comes from a non-null identity.
     */
    public UserIdentity getUserData() {
        if (userData == null) {
            userData = new UserIdentity();
        }
        return userData;
    }

    /**
     * Called from dispose after the batch and stage are released; each manager is torn down
     * through its own static call.
     */
    protected void disposeManagers() {
        ResourceManager.disposeInstance();
        SoundManager.dispose();
        LayerManager.destroy();
    }


    /**
     * A debugLog set earlier, for example in onInit, is kept. The default handler prints only the
     * message argument and ignores the first one.
     */
    protected void initManagers() {
        // 如果还没有设置日志输出，就创建一个默认的日志输出器
        if (GameGlobals.debugLog == null) {
            GameGlobals.debugLog = new LogHandler() { // 创建匿名内部类来处理日志输出
                @Override
                public void debug(String s, String s1) {
                    // 当调试信息到来时，输出到控制台
                    System.out.println(s1);
                }

                @Override
                public void log(String s, String s1) {
                    // 当普通日志信息到来时，输出到控制台
                    System.out.println(s1);
                }
            };
        }

        // 重置资源缓存表
        ResourceCache.registry = new HashMap<>();

        // 获取游戏的设置信息
        settings = getSettings();

        // 获取玩家的用户数据
        userData = getUserData();

        // 将玩家ID传给AppsFlyer
        AppsFlyerHelper.getInstance().setUserId(userData.getUuid());

        // 初始化资源管理器
        ResourceManager.getAssetManager();

        // 初始化声音管理器
        SoundManager.getCurrentMusicName();

        // 创建图层管理器及其根节点
        LayerManager.getStage();
    }

    /**
     * Attaches label to the stage and gives it an Action that averages the update and draw timings
     * over each interval seconds.
     */
    public void addDebugLabel(final com.badlogic.gdx.scenes.scene2d.ui.Label label, final float interval) {
        stage.J(label);
        label.g1("DebugLabel");
        label.M1(12);              // 左下
        label.k1(10, 10);          // 偏移
        label.e0(new Action() {
            // Starting at interval makes the very first act call refresh the text.
            float elapsed = interval;
            final StringBuilder text = new StringBuilder();
            float actNanos;
            float drawNanosSum;
            int frames;

            @Override
            public boolean act(float delta) {
                // 累计时间
                elapsed += delta;
                // act runs inside the stage update, before render stores this frame's figures, so
                // each sum adds the previous frame's timings.
                actNanos += GameGlobals.updateNanos;
                drawNanosSum += GameGlobals.drawNanos;
                // frames is incremented before the check, so the averages never divide by zero.
                frames++;

                // 每隔 interval 秒更新一次
                if (elapsed >= interval) {
                    elapsed = 0;

                    // 构造显示文本
                    text.delete(0, text.length());
                    text.append("FPS:").append(Gdx.graphics.d()).append("\n");
                    // Average in milliseconds: for example, 50,000,000 summed nanoseconds over 60
                    // frames gives 50 / 60, about 0.83 ms.
                    text.append("ActUseTime:").append((actNanos / 1E06F) / frames).append(" ms").append("\n");
                    text.append("DrawUseTime:").append((drawNanosSum / 1E06F) / frames).append(" ms").append("\n");
                    // Byte counts are divided by 1000, not 1024, for every KB figure.
                    text.append("UseMemory:").append(Gdx.app.h() / 1000).append("KB").append("\n");
                    text.append("FreeMemory:").append(Runtime.getRuntime().freeMemory()/1000).append("KB").append("\n");
                    text.append("TotalMemory:").append(Runtime.getRuntime().totalMemory()/1000).append("KB");

                    // 更新 Label
                    label.R1(text);

                    // 重置累加器
                    actNanos = 0;
                    drawNanosSum = 0;
                    frames = 0;
                }
                // Returning false keeps the Action attached to the label for the whole run.
                return false;
            }
        });
    }
    /**
     * Fills in only what is still missing. A size below 1 falls back to 1280 by 720, and the
     * viewport, batch and stage are created only when null.
     */
    protected void initViewport() {
        if (GameGlobals.viewportWidth < 1) {
            GameGlobals.viewportWidth = 1280;
        }

        if (GameGlobals.viewportHeight < 1) {
            GameGlobals.viewportHeight = 720;
        }

        if (viewport == null) viewport = new com.badlogic.gdx.utils.viewport.GameViewport(GameGlobals.viewportWidth, GameGlobals.viewportHeight);
        if (batch == null) {
            batch = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
            ownsBatch = true;
        }
        if (stage == null) stage = new Stage(viewport, batch);
        // Makes the stage the input processor, then gives it the LayerManager root group through J
        // and the back-key listener through Q.
        Gdx.input.setInputProcessor(stage);
        stage.J(LayerManager.getStage());
        stage.Q(LayerManager.getInputListener());
        // Published so code without a BaseGame reference can reach the stage.
        GameGlobals.stage = stage;
    }
    @Override
    /**
     * 暂停游戏运行的方法。
     * 这是一个 LibGDX 生命周期方法，当 LibGDX 需要暂停游戏时自动调用。
     * 主要用于 Android 平台：当游戏被最小化或切换到后台时会触发此方法。
     */
    public void pause() {
        // 将游戏运行标志设置为 false，暂停游戏逻辑更新
        // 这样 render() 方法会停止更新游戏场景
        running = false;
    }

    /**
     * While paused, only the update phase is skipped: the screen is still cleared and g0 still
     * runs. In that case updateNanos falls close to zero and drawNanos covers nearly the whole
     * frame.
     */
    @Override
    /**
     * 核心渲染方法，每帧自动调用一次。
     * 这是一个 LibGDX 生命周期方法，负责：
     * 1. 清空屏幕画面
     * 2. 更新所有游戏对象的逻辑（位置、状态等）
     * 3. 渲染游戏画面到屏幕
     */
    public void render() {
        // 如果全局场景为空，使用当前游戏的场景
        if (GameGlobals.stage == null) {
            // These fallbacks cover frames that run after dispose cleared current, or before
            // GameGlobals.stage was set.
            GameGlobals.stage = this.stage;
        }

        // 如果当前游戏实例为空，设置为 this
        if (current == null) {
            current = this;
        }

        // 清空屏幕画面，准备绘制新的一帧
        // 16384 即 GL_COLOR_BUFFER_BIT，表示清空颜色缓冲区
        Gdx.gl.glClear(16384);

        // 记录本帧开始时间（纳秒为单位），用于计算性能统计
        this.renderStartNanos = System.nanoTime();

        // 计算距离上一帧的时间差（秒为单位），用于帧率无关的移动计算
        // 这样无论游戏运行在多少 fps，动画速度都能保持一致
        float delta = Gdx.graphics.e();
        this.delta = delta;

        // 仅在游戏处于运行状态时执行更新逻辑
        if (this.running) {
            // 调用自定义的更新方法，用于更新游戏对象（如玩家、敌人、道具等）
            updateAll(delta);

            // With frameSkip on, F runs frameSkipCount extra times with the same delta. For
            // example, a count of 2 gives three F calls in one frame, while updateAll still runs
            // once.
            if(GameGlobals.frameSkip){
                // 额外执行 frameSkipCount 次场景更新
                for (int i = 0; i < GameGlobals.frameSkipCount; i ++) {
                    this.stage.F(delta);
                }
            }
            // 更新场景中所有 Actor 的状态
            this.stage.F(delta);
        }
        // 记录更新完成时刻，计算本帧逻辑更新耗时
        GameGlobals.updateNanos = System.nanoTime() - this.renderStartNanos;

        // 渲染场景到屏幕
        // 这个方法会按照 Z-order（绘制顺序）将所有 Actor 的 draw() 方法按顺序调用
        this.stage.g0();
        // 记录渲染完成时刻，计算本帧渲染耗时
        // 等于总耗时减去逻辑更新耗时
        GameGlobals.drawNanos = System.nanoTime() - this.renderStartNanos - GameGlobals.updateNanos;
    }

    /**
     * Called at the very start of dispose, while the batch and stage still exist.
     */
    public abstract void onDispose();

    /**
     * Called early in create, before the managers, viewport, batch and stage are set up.
     */
    public abstract void onInit();

    /**
     * Called last in create, once the stage holds the LayerManager group and listener.
     */
    public abstract void onStart();
}
