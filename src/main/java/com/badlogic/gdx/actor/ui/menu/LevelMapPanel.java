/*
 * Builds a horizontally scrolling level map from the first group in ConfigRegistry.levelConfigs.
 * One LevelNode, one LevelConnector and one particle group per level are placed in levelContent
 * inside a ScrollPane. Levels go in columns of three, spaced 175 apart, and every new column
 * reverses the row order. Lock and star state come from isLevelLocked and the save data, both when
 * the map is built and in refreshLocks. A 0–578 slider drives the scroll offset, and act writes
 * the scroll position back into the slider. The three per-level arrays are parallel, indexed by
 * level position, and back all the lookup methods.
 */
package com.badlogic.gdx.actor.ui.menu;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.ProgressImage;
import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.actor.ui.gameplay.GameLevelLayer;
import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.apis.VoidCallback;
import com.badlogic.gdx.extendcls.DriverStageGroup;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.listener.ActorHighlightListener;
import com.badlogic.gdx.manager.ConfigManager;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.EffectManager;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.setting.DebugSettings;
import com.badlogic.gdx.spine.utils.SpineActor;
import com.badlogic.gdx.util.DebugLog;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * 关卡地图面板
 * <p>
 * 展示横向滚动的关卡路线图。
 * 关卡节点每 3 个一组为一列，相邻组的排列方向交替，相邻关卡间有连接线。
 * 底部有滑块进度条，可拖动快速滚动到指定位置。
 * 已解锁/锁住/通关/当前 的状态通过图标和粒子特效体现。
 */
public class LevelMapPanel extends Group {
    /**
     * Scratch vector shared by updatePar and getLevelPosition; getLevelPosition returns a fresh
     * Vector2 so callers never hold this one.
     */
    Vector2 tmpPosition = new Vector2();
    /** 关卡地图内容容器（所有关卡节点和连线添加到此容器，通过滚动容器滚动） */
    Group levelContent;
    /** 滚动容器 */
    ScrollPane scrollContainer;
    /** 关卡配置列表 */
    Array<com.badlogic.gdx.config.LevelConfig> levelConfigs;
    /** 关卡节点数组 */
    LevelNode[] levelNodes;
    /** 关卡之间的连接线数组 */
    LevelConnector[] levelConnectors;
    /** 每个关卡的粒子特效组（当前关卡显示） */
    DriverStageGroup[] levelParticles;
    /** 底部进度拖拽条 */
    final Slider progressBar;

    /**
     * 构造关卡地图面板。
     *
     * @param width  面板宽度
     * @param height 面板高度
     */
    public LevelMapPanel(float width, float height) {
        r1(width, height);
        levelContent = GameUiUtils.createEmptyGroup();

        scrollContainer = new ScrollPane(levelContent);
        scrollContainer.r1(E0(), s0());
        levelContent.f1(s0());
        E1(scrollContainer);

        // Only group 0 is used here; getNextLevelId and playUnlockAnimation also size against
        // group 0.
        levelConfigs = ConfigRegistry.levelConfigs.get(0);
        int levelCount = levelConfigs.size;
        DebugLog.log("levelCount : " + levelCount);
        // Row heights for a column: the first array steps from +150 to -150 around s0()/2, and the
        // second runs the same values in reverse for alternating columns.
        Float[] baseRowYs = new Float[] {s0() / 2 + 150, s0() / 2, s0() / 2 - 150};
        Float[] baseRowYs2 = new Float[] {s0() / 2 - 150, s0() / 2, s0() / 2 + 150};
        // Float division allows a partial last column, e.g. 30 levels give 30/3*175+250 = 2000 and
        // 31 levels give about 2058.3.
        float contentWidth = levelCount / 3f * 175 + 250;
        setContentWidth(contentWidth);
        levelNodes = new LevelNode[levelCount];
        levelConnectors = new LevelConnector[levelCount];
        levelParticles = new DriverStageGroup[levelCount];
        float rowOffsetX = 0;
        int segment = 0;

        // ====== 为每个关卡创建节点、连接器和粒子特效 ======
        for (int i = 0; i < levelCount; i++) {
            DriverStageGroup particle2 = new DriverStageGroup("particles/gk-tishi-lizi");
            Sprite particleRegion = new Sprite(ResourceManager.getTexture(
                "particles/gk-tishidianjiguang.png"));
            particle2.drawChildren(particleRegion);
            levelParticles[i] = particle2;
            particle2.r1(4, 4);
            particle2.reset();

            LevelConnector connector = new LevelConnector();
            levelContent.E1(connector);
            // i % 6 spans two columns of three. Index 2 or 5 is the last level of a column, whose
            // connector leads into the next column. Indices 0–1 and 3–4 link levels inside a
            // column of each direction.
            connector.setOrientation(i % 6);
            levelConnectors[i] = connector;
            com.badlogic.gdx.config.LevelConfig levelConfig = levelConfigs.get(i);
            LevelNode levelNode = new LevelNode(i, levelConfig);
            levelNodes[i] = levelNode;
            levelContent.E1(levelNode);
            // Each third level starts a new column, e.g. i=3 moves x by 175 and flips segment to
            // 1, so level 4 takes baseRowYs2[0] = s0()/2 - 150.
            if (i > 0 && i % 3 == 0) {
                rowOffsetX += 175;
                segment ^= 1;
            }
            int posRow = i % 3;
            // Example: i=7 has rowOffsetX 350 and posRow 1, so x = 500 and y = s0()/2 in either
            // segment.
            float x = 150 + rowOffsetX;
            float y = segment != 0 ? baseRowYs2[posRow] : baseRowYs[posRow];
            particle2.k1(x, y);
            levelNode.l1(x, y, Align.center);
            connector.l1(x, y, Align.center);
            // Stored centre that getLevelPosition later converts; each node gets its own Vector2.
            levelNode.setPosition(new Vector2(x, y));
            // The last level has no following level, so its connector is hidden here.
            if (i == levelCount - 1) {
                connector.setVisibleState(false);
            }

            int preLevelId = i > 0 ? levelConfigs.get(i - 1).getId() : 0;
            boolean isLocked = isLevelLocked(levelConfig, preLevelId);
            levelNode.setLocked(isLocked);
            // Star count doubles as display state: 0 shows the current mark, any other value shows
            // the passed mark and reveals the connector's progress line.
            if (!isLocked) {
                levelNode.showState(SaveDataManager.getSaveData().getLevelStars(levelConfig.getId()));
                if (SaveDataManager.getSaveData().getLevelStars(levelConfig.getId()) != 0) {
                    connector.setArrowHidden(false);
                    if (i == levelCount - 1) {
                        connector.setVisibleState(false);
                    }
                }
            }
            levelNode.setLevelId(levelConfig.getId());
            // Set after showState, so the particle follows the node's current-level state.
            particle2.v1(levelNode.isCurrent());
            levelContent.E1(particle2);
        }

        Slider.SliderStyle progressStyle = new Slider.SliderStyle(
            ResourceManager.getCachedDrawable("uinew/zhu-jinduhuatiao.png"),
            ResourceManager.getCachedDrawable("uinew/zhu-huadonganniu.png"));
        // The slider range 0–578 equals its width, so value/578 is the scroll fraction. Example:
        // value 289 with content width 2000 gives 0.5 * (2000 - container width).
        progressBar = new Slider(0, 578, 1, false, progressStyle);
        progressBar.r1(578, 44);
        progressBar.l1(E0() / 2, 50, Align.center);
        progressBar.g0(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                scrollContainer.p2(progressBar.K1() / 578 * (levelContent.E0() - scrollContainer.E0()));
                scrollContainer.s2();
            }
        });
        E1(progressBar);
    }

    /**
     * Unlocked when the level is in main group 1, the debug unlock flag is set, or the level is
     * already counted in save data. Otherwise a level with no stars is locked. A level with stars
     * is marked counted in save data as a side effect and returned unlocked, so both callers may
     * write save data.
     */
    private boolean isLevelLocked(com.badlogic.gdx.config.LevelConfig levelConfig, int preLevelId) {
        if (levelConfig.getMainGroupId() == 1 || DebugSettings.unlockAllLevels || SaveDataManager.getSaveData()
            .isLevelCounted(levelConfig.getId())) {
            return false;
        }else if (SaveDataManager.getSaveData().getLevelStars(levelConfig.getId()) <= 0) {
            //未开始通关过
            return true;
        } else {
            if(SaveDataManager.getSaveData().getLevelStars(levelConfig.getId()) > 0){
               if(! SaveDataManager.getSaveData().isLevelCounted(levelConfig.getId())){
                   SaveDataManager.getSaveData().setLevelCountIfAbsent(levelConfig.getId());
               }
            }
            return false;
        }
    }

    /**
     * Called from act after super.act so particle positions follow the latest scroll offset, which
     * is subtracted through f2().
     */
    private void updatePar() {
        for (int i = 0; i < levelNodes.length; i++) {
            if (levelParticles[i].O0()) {
                tmpPosition.x = levelNodes[i].G0(1);
                tmpPosition.y = levelNodes[i].I0(1);
                tmpPosition = levelContent.C1(tmpPosition);
                levelParticles[i].k1(
                    tmpPosition.x - scrollContainer.f2() - 3, tmpPosition.y - 5);
            }
        }
    }

    /**
     * 获取下一个要游玩的关卡ID（第一个未通关的关卡）。
     */
    public int getNextLevelId() {
        // Starts at index 1, skipping the first node, and returns the first level neither counted
        // nor starred. With none found it returns group size + 1, e.g. 31 for 30 levels.
        for (int i = 1; i < levelNodes.length; ++i) {
            if (!levelNodes[i].isPassed() && SaveDataManager.getSaveData().getLevelStars(levelNodes[i].getLevelId()) == 0){
                return levelNodes[i].getLevelId();
            }

        }
        return ConfigRegistry.levelConfigs.get(0).size + 1;
    }

    /**
     * 根据关卡ID查找对应的节点，找不到时返回第一个节点。
     */
    public LevelNode findNode(int levelId) {
        for (LevelNode node : levelNodes) {
            if (levelId == node.getLevelId()){
                return node;
            }
        }
        return levelNodes[0];
    }

    /**
     * 获取指定关卡 ID 对应节点的位置（已减去滚动偏移）。
     */
    public Vector2 getLevelPosition(int levelId) {
        // An unknown id falls back to index 0, so the first node's position is returned.
        int index = 0;
        for (int i = 0; i < levelNodes.length; i++) {
            if (levelNodes[i].getLevelId() == levelId) {
                index = i;
                break;
            }
        }
        tmpPosition.x = levelNodes[index].getPosition().x;
        tmpPosition.y = levelNodes[index].getPosition().y;
        Vector2 vector2 = scrollContainer.R0(tmpPosition);
        // The scroll offset from f2() is subtracted from x only.
        return new Vector2(vector2.x - scrollContainer.f2(), vector2.y);
    }

    /**
     * 解锁连接箭头：指定等级的前一个连接线的箭头显示并播放动画。
     */
    public void unlockConnector(int level) {
        // level is 1-based, and the connector at index level-2 is the one that leaves the previous
        // level. Example: level 5 animates connector 3, which sits on level 4's node. A level of 1
        // or less, or one past the array, matches nothing and returns silently.
        for (int i = 0; i < levelConnectors.length; i++) {
            if (level - 2 == i) {
                levelConnectors[i].setArrowHidden(false);
                levelConnectors[i].playAnimation();
                return;
            }
        }
    }

    /**
     * 检查所有关卡是否都已通关。
     */
    public boolean isAllLevelsCleared() {
        // Fails only when some node after the first is counted yet has zero stars; uncounted
        // zero-star nodes do not fail it. The final answer then rests on the first node having
        // stars.
        for (int i = 1; i < levelNodes.length; ++i) {
            if (levelNodes[i].isPassed()
                && SaveDataManager.getSaveData().getLevelStars(levelNodes[i].getLevelId()) == 0) {
                return false;
            }
        }
        return SaveDataManager.getSaveData().getLevelStars(levelNodes[0].getLevelId()) != 0;
    }

    /**
     * Call after node states change, such as after refreshLocks, which leaves particles untouched.
     */
    public void updateParticleVisibility() {
        for (int i = 0; i < levelParticles.length; i++) {
            levelParticles[i].v1(levelNodes[i].isCurrent());
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updatePar();
        // The slider is pushed from the scroll position only while j2() or i2() is true; otherwise
        // the slider's own ChangeListener drives scrolling.
        if (scrollContainer.j2() || scrollContainer.i2()) {
            float progress =
                scrollContainer.f2() / (levelContent.E0() - scrollContainer.E0());
            progressBar.P1(progress * 578);
        }
    }

    /**
     * 播放关卡解锁动画（Spine 骨骼动画）。
     *
     * @param level    解锁到的关卡编号
     * @param callback 动画播放完成后的回调
     */
    public void playUnlockAnimation(int level, Callback<Integer> callback) {
        // Accepts a 1-based level from 1 to the group size; out-of-range values return without
        // playing or calling the callback.
        if (level <= 0 || ConfigRegistry.levelConfigs.get(0).size < level) {
            return;
        }
        SpineActor skeleton = EffectManager.loadSpineSkeleton("spine/guanqaijiesuo.json");
        levelContent.E1(skeleton);
        SoundManager.queueSound("mfx/guanqiajiesuo.mp3");
        skeleton.l1(levelNodes[level - 1].G0(1) + 1.5f, levelNodes[level - 1].I0(1) - 24,
            Align.center);
        skeleton.setAnimation(0, false);
        // The callback receives the same level and fires after a delay equal to the length of
        // animation 0.
        skeleton.e0(Actions.G(Actions.e(skeleton.getAnimationDuration(0)),
            new com.badlogic.gdx.action.CallAction() {
                @Override
                public void invoke() {
                    if (callback != null) {
                        callback.call(level);
                    }
                }
            }, Actions.t()));
    }

    public void setContentWidth(float contentWidth) {
        levelContent.w1(contentWidth);
    }

    /**
     * 滚动到指定关卡位置，并更新进度条。
     *
     * @param levelIndex 目标关卡索引
     */
    public void scrollToLevel(int levelIndex) {
        // An out-of-range index resets to 0 rather than clamping to the last level.
        if (levelIndex < 0 || levelIndex >= levelNodes.length) {
            levelIndex = 0;
        }
        float targetX = levelNodes[levelIndex].F0();
        scrollContainer.W1();
        // Centres the node with a +60 shift, e.g. F0() 500 and E0() 800 give an offset of 500 -
        // 400 + 60 = 160.
        scrollContainer.p2(targetX - scrollContainer.E0() / 2 + 60);
        scrollContainer.s2();
        // The slider is updated here directly because act only syncs it under the j2()/i2()
        // condition.
        float progress =
            scrollContainer.f2() / (levelContent.E0() - scrollContainer.E0());
        progressBar.P1(progress * 578);
    }

    /**
     * 刷新所有关卡的锁定/解锁状态（通关后调用）。
     */
    public void refreshLocks() {
        // Repeats the constructor's lock pass for every level, including the possible save-data
        // writes in isLevelLocked, but leaves particles to updateParticleVisibility.
        for (int i = 0; i < levelNodes.length; i++) {
            if (i == levelNodes.length - 1) {
                levelConnectors[i].setVisibleState(false);
            }
            com.badlogic.gdx.config.LevelConfig levelConfig = levelConfigs.get(i);
            int preLevelId = i > 0 ? levelConfigs.get(i - 1).getId() : 0;
            boolean isLocked = isLevelLocked(levelConfig, preLevelId);
            levelNodes[i].setLocked(isLocked);
            if (!isLocked) {
                levelNodes[i].showState(SaveDataManager.getSaveData().getLevelStars(levelConfig.getId()));
                if (SaveDataManager.getSaveData().getLevelStars(levelConfig.getId()) != 0) {
                    levelConnectors[i].setArrowHidden(false);
                }
            }
            // The last level has no following level, so its connector is hidden again after the
            // progress line may have been shown.
            if (i == levelNodes.length - 1) {
                levelConnectors[i].setVisibleState(false);
            }

        }
    }

    /**
     * 关卡节点：记录节点中心位置与关卡 ID。
     * 有锁定/已通过/当前 几种状态，通过子图标的可见性切换。
     */
    public static class LevelNode extends Group {
        /** 该关卡的配置数据 */
        private final com.badlogic.gdx.config.LevelConfig config;
        /** 锁定状态标记 */
        private boolean locked = true;
        /** 锁图标 */
        private final Image lockImage;
        /** 已通关标记 */
        private final PassedLevelMark passedMark;
        /** 当前关卡标记 */
        private final CurrentLevelMark currentMark;
        /** 关卡编号文字 */
        private final OutlinedLabel levelLabel;
        /** 节点中心位置 */
        private Vector2 position = new Vector2();
        /**
         * Levels 1 and 2 start play at once. They set currentLevel, GameState.level from the
         * config's home id and unlockedCount from its main group id before pushing GameLevelLayer.
         * Every other level opens a LevelStartDialog on the top layer. Uses the levelId field,
         * which is 0 until setLevelId runs.
         */
        private final ActorHighlightListener clickListener = new ActorHighlightListener(
            new Callback<Actor>() {
                @Override
                public void call(Actor actor) {
                    if (levelId == 1 || levelId == 2) {
                        // 第1关和第2关直接开始游戏
                        DebugLog.log("开始游戏 :");
                        ConfigRegistry.currentLevel = levelId;
                        com.badlogic.gdx.config.LevelConfig config = ConfigManager.getConfig(
                            com.badlogic.gdx.config.LevelConfig.class, levelId);
                        GameState.level = config.getHomeId();
                        ConfigRegistry.unlockedCount = config.getMainGroupId();
                        LayerManager.push(new GameLevelLayer());
                    } else {
                        // 其他关卡弹出准备界面
                        DebugLog.log("准备界面, levelId : " + levelId);
                        LevelStartDialog levelReadyDlg = new LevelStartDialog(levelId);
                        LayerManager.top().E1(levelReadyDlg);
                        levelReadyDlg.show();
                    }
                }
            });

        public Vector2 getPosition() {
            return position;
        }

        public boolean isCurrent() {
            return currentMark.O0();
        }

        /** @return 关卡配置中的等级 ID */
        public int getLevelId() {
            return config.getId();
        }

        /** @return 该关卡是否已通关过 */
        public boolean isPassed() {
            // Reads the save data's counted flag, not stars, so a counted level with zero stars
            // still reports passed.
            return SaveDataManager.getSaveData().isLevelCounted(config.getId());
        }

        /**
         * 播放通关标记动画：图标下落并弹性缩放。
         *
         * @param callback 动画完成后的回调
         */
        public void playUnlock(VoidCallback callback) {
            // The callback is the last action in the chain, after steps lasting 0.15, 0.1 and 0.1
            // seconds.
            passedMark.passIcon.S0(0, 50);
            passedMark.passIcon.b1(0.2f);
            passedMark.passIcon.e0(Actions.H(
                Actions.s(
                    Actions.k(0, -50, 0.15f),
                    Actions.z(-0.2f, -0.2f, 0.15f)),
                Actions.z(0.1f, 0.1f, 0.1f),
                Actions.z(-0.1f, -0.1f, 0.1f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        LevelNode.this.U1(true);
                        LevelNode.this.i1(Align.center);
                        if (callback != null) {
                            callback.call();
                        }
                    }
                }));
        }

        /** 设置节点中心位置 */
        public void setPosition(Vector2 position) {
            // Keeps the given reference without copying, so the caller must not reuse the vector
            // for another node.
            this.position = position;
        }

        /** 设置关卡 ID */
        public void setLevelId(int levelId) {
            this.levelId = levelId;
        }

        /**
         * 设置锁定状态：锁定时只显示锁图标，解锁时隐藏锁图标。
         *
         * @param locked true=锁定
         */
        public void setLocked(boolean locked) {
            // The stored flag is also what the touch listener checks to reject input.
            this.locked = locked;
            if (locked) {
                levelLabel.v1(false);
                passedMark.v1(false);
                lockImage.v1(true);
                currentMark.v1(false);
            } else {
                lockImage.v1(false);
                levelLabel.v1(true);
                passedMark.v1(true);
                currentMark.v1(false);
            }
        }

        /** 关卡 ID */
        private int levelId;

        /**
         * 构造关卡节点。
         *
         * @param index       关卡索引
         * @param levelConfig 关卡配置
         */
        public LevelNode(int index, com.badlogic.gdx.config.LevelConfig levelConfig) {
            // Lock, passed and current marks share one inner group, and the node takes the lock
            // image's size.
            U1(false);
            this.config = levelConfig;
            Group group = GameUiUtils.createEmptyGroup();
            lockImage = GameUiUtils.loadImage("uinew/zhu-guanka-lock.png");
            group.E1(lockImage);
            r1(lockImage.E0(), lockImage.s0());
            group.r1(lockImage.E0(), lockImage.s0());
            passedMark = new PassedLevelMark();
            group.E1(passedMark);
            GameUiUtils.centerOn(passedMark, this);
            passedMark.S0(0, -10);
            passedMark.v1(false);

            currentMark = new CurrentLevelMark();
            group.E1(currentMark);
            GameUiUtils.centerOn(currentMark, this);
            currentMark.S0(0, 0);
            currentMark.v1(false);

            E1(group);

            levelLabel = UiFactory.createCenteredLabel(35);
            // The label shows the 1-based position in the map, independent of the config id.
            int displayNum = index + 1;
            levelLabel.R1(displayNum + "");
            GameUiUtils.setLabelColor(levelLabel, GameUiUtils.rgbColor(126, 48, 29));
            E1(levelLabel);
            levelLabel.M1(Align.center);
            GameUiUtils.sizeToPreferred(levelLabel);
            GameUiUtils.centerOn(levelLabel, lockImage);
            levelLabel.S0(0, -15);
            // Numbers from 100 upwards get a different O1 value.
            if (displayNum >= 100) {
                levelLabel.O1(0.6f);
            }
            // Returning false from touchDown on a locked node means scene2d sends this listener no
            // touchUp, so the highlight listener never sees that touch.
            group.g0(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                    int pointer, int button) {
                    if (locked) {
                        return false;
                    }
                    return clickListener.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                    int pointer, int button) {
                    clickListener.touchUp(event, x, y, pointer, button);
                }
            });
        }

        /**
         * 设置关卡显示状态：当前关卡/已通过。
         *
         * @param state 0=当前关卡，其他=已通过
         */
        public void showState(int state) {
            // setLocked(false) first turns on the label and passed mark; the following lines then
            // keep exactly one of the passed and current marks.
            setLocked(false);
            lockImage.v1(false);
            passedMark.v1(false);
            if (state == 0) {
                currentMark.v1(true);
            } else {
                passedMark.v1(true);
            }
        }

        /** 已通关标记：背景图 + 图标 */
        private static class PassedLevelMark extends Group {
            /**
             * Public so playUnlock can animate the icon directly.
             */
            public Image passIcon;

            public PassedLevelMark() {
                Actor markBg = GameUiUtils.loadImage("uinew/zhu-guanka-pass.png");
                E1(markBg);
                r1(markBg.E0(), markBg.s0());
                passIcon = GameUiUtils.loadImage("uinew/ty-win-huangguan-icon.png");
                E1(passIcon);
                passIcon.i1(Align.center);
                passIcon.n1(0.3f);
                passIcon.S0(-37, 35);
            }
        }

        /** 当前关卡标记贴图 */
        private static class CurrentLevelMark extends Group {
            public CurrentLevelMark() {
                Actor img = GameUiUtils.loadImage("uinew/zhu-guanka-dangqian.png");
                E1(img);
                r1(img.E0(), img.s0());
            }
        }
    }

    /**
     * 关卡连接线：连接相邻两个关卡节点，包含底线和进度线。
     * <p>
     * 根据 orientation(0-5) 设置方向。
     */
    public static class LevelConnector extends Group {
        /** 连接线背景 */
        private final Image lineImage;
        /** 进度线（默认隐藏） */
        private final ProgressImage arrow;

        public LevelConnector() {
            lineImage = GameUiUtils.loadImage("uinew/zhu-guankaxian1.png");
            E1(lineImage);
            arrow = new ProgressImage(GameUiUtils.loadRegion(
                "uinew/zhu-guankaxian2.png"), ProgressImage.Orientation.Horizon);
            E1(arrow);
            // Fixed 200 by 200 frame; setOrientation positions both images against this size.
            r1(200, 200);
            arrow.p1(1.15f);
            arrow.v1(false);
        }

        /** 播放连接线解锁动画 */
        public void playAnimation() {
            // Resets to empty before animating toward full, so the line replays from 0 each call.
            arrow.setValue(0f, true);
            arrow.setSpeed(0.3f);
            arrow.setTargetValue(1);
        }

        /**
         * 设置连接线的可见状态。
         * 显示时：虚线 + 进度条可见。
         *
         * @param visible true=显示
         */
        public void setVisibleState(boolean visible) {
            lineImage.v1(visible);
            arrow.v1(visible);
        }

        /**
         * 设置连接线方向：
         * 根据 index 控制。
         */
        public void setOrientation(int index) {
            // Indices 0–1 place both images at y 20 and apply arrow p1(-1); indices 3–4 place them
            // at y 180 and apply arrow q1(-1). Indices 2 and 5 place them near the E0() edge
            // without the m1(90) call.
            if (index < 2) {
                lineImage.m1(90);
                lineImage.l1(E0() / 2, 20, Align.center);
                arrow.m1(90);
                arrow.l1(E0() / 2, 20, Align.center);
                arrow.i1(Align.center);
                arrow.p1(-1);
            } else if (index == 2 || index == 5) {
                lineImage.l1(E0() - 14, s0() / 2 - 12, Align.center);
                arrow.l1(E0() - 16, s0() / 2 - 12, Align.center);
            } else if (index < 5) {
                lineImage.m1(90);
                lineImage.l1(E0() / 2, 180, Align.center);
                arrow.m1(90);
                arrow.l1(E0() / 2, 180, Align.center);
                arrow.i1(Align.center);
                arrow.q1(-1);
            }
            
        }

        /** 设置箭头隐藏/显示 */
        public void setArrowHidden(boolean hidden) {
            // Affects only the progress line; the base line image keeps its state.
            arrow.v1(!hidden);
        }
    }

}
