/*
 * Builds a horizontally scrolling map of level buttons from the type-0 config list in EffectCache.
 * The levels are laid out in columns of three that alternately run down and up, and each level
 * gets a connector line and a hint particle. Lock and progress state come from LifeRecordManager's
 * data store: the constructor and refreshLevels ask canUnlock whether to lock a level, then show a
 * lock, a current marker or a pass marker. A hidden slider and the scroll pane stay in step in
 * both directions. playUnlockAnimation queues a spine effect whose end refreshes buttons and
 * particles and then disposes its popup.
 */
package app.levels;

import app.core.ConfigManager;
import app.core.EffectAssets;
import app.core.EffectCache;
import app.core.LifeManager;
import app.core.LifeRecordManager;
import app.core.PlayerSettings;
import app.core.ResourceManager;
import app.core.SoundManager;
import app.input.TapListener;
import app.reward.ScreenEventHandler;
import app.scene.GameLayer;
import app.util.DebugLog;
import app.util.SpriteFactory;
import app.util.UiHelper;
import labels.ColorTarget;
import config.LevelConfig;
import queue.PopUpQueue;
import collections.ArrayList2;
import game.flags.Flags;
import geometry.Vector2;
import geometry2.SpineActor;
import actionutil.ActionFactory;
import context.AppContext;
import actors.Actor;
import actors.ActorGroup;
import actors.InputEvent;
import actors.InputListener;
import popup.PopUpAdapter;
import popup.PopUpHandler;
import callbacks.ActorCallback;
import actions.Actions;
import widgets.ScrollPane;
import widgets.Slider;
import widgets.Sprite;
import listeners.ChangeListener;
import lines.DashedLine;
import treasurechest.ChestActor;
import ui.groups.PositionedAnimationActor;

import java.util.ArrayList;

public class LevelMapScreen extends ActorGroup {
    /**
     * Level configs in display order. The buttons, lines and particles below use the same index,
     * so every array has this list's count.
     */
    private final ArrayList2<LevelConfig> levels;
    private final ActorGroup stage;
    private final LevelButton[] levelButtons;
    private final ScrollPane scrollPane;
    /**
     * One hint particle per level, visible only on the button whose current marker is showing.
     */
    private final PositionedAnimationActor[] particles;

    private final LevelLine[] levelLines;

    /**
     * 关卡地图界面
     * */
    public LevelMapScreen(float width, float height) {
        this.setSize(width, height);
        // The stage holds all buttons, lines and particles and is the scrolled content. Its width,
        // set below, decides how far the pane can scroll.
        this.stage = SpriteFactory.createGroup();
        this.scrollPane = new ScrollPane(this.stage);
        this.scrollPane.setSize(this.getWidth(), this.getHeight());
        this.stage.setHeight(this.getHeight());
        this.addActor(this.scrollPane);

        // Type 0 of the effect cache holds the level configs; its count sizes every array below.
        this.levels = EffectCache.effectsByType.get(0);
        int levelCount = this.levels.count;
        DebugLog.log("levelCount : " + levelCount);
        // The two tables give the three rows of a column, top to bottom or bottom to top. With
        // height 720, descendingY is 510, 360, 210 and ascendingY is 210, 360, 510.
        Float[] descendingY = new Float[]{this.getHeight() / 2.0F + 150.0F, this.getHeight() / 2.0F, this.getHeight() / 2.0F - 150.0F};
        Float[] ascendingY = new Float[]{this.getHeight() / 2.0F - 150.0F, this.getHeight() / 2.0F, this.getHeight() / 2.0F + 150.0F};
        float countAsFloat = (float)levelCount;
        // One 175-wide column per three levels plus 250 of margin; 30 levels give 30 / 3 * 175 +
        // 250 = 2000. The division is in float, so 31 levels give about 2058.
        this.setStageWidth(countAsFloat / 3.0F * 175.0F + 250.0F);

        this.levelButtons = new LevelButton[levelCount];
        this.levelLines = new LevelLine[levelCount];
        this.particles = new PositionedAnimationActor[levelCount];
        // columnOffset moves right by 175 at each new column and reversed flips between 0 and 1,
        // giving the snake path.
        float columnOffset = 0.0F;
        int reversed = 0;

        for(int index = 0; index < levelCount; ++index) {
            float levelY;

            PositionedAnimationActor particle = new PositionedAnimationActor("particles/gk-tishi-lizi");
            particle.setRegion(new com.badlogic.gdx.graphics.g2d.j_2(ResourceManager.getTexture("particles/gk-tishidianjiguang.png")));
            this.particles[index] = particle;
            particle.setSize(4.0F, 4.0F);
            particle.restart();
            LevelLine line;
            this.levelLines[index] = line = new LevelLine();
            this.stage.addActor(line);
            // Line shapes repeat every six levels, which is one descending and one ascending
            // column; see layoutForIndex.
            line.layoutForIndex(index % 6);
            LevelConfig levelConfig = this.levels.get(index);
            LevelButton button = new LevelButton(index, levelConfig);
            this.levelButtons[index] = button;
            this.stage.addActor(button);

            // Every third index starts a new column. Trace: index 3 gives columnOffset 175 and
            // reversed 1, so with height 720 the button is centred at x 325, y 210, the bottom of
            // an ascending column.
            if (index > 0 && index % 3 == 0) {
                columnOffset += 175.0F;
                reversed = 1 - reversed;
            }

            if (reversed != 0) {
                levelY = ascendingY[index % 3];
            } else {
                levelY = descendingY[index % 3];
            }

            float levelX = columnOffset + 150.0F;
            particle.setPosition(levelX, levelY);
            // Alignment 1 centres the button and line on the point, while the particle gets the
            // raw point; updateParticles moves visible particles each frame anyway.
            button.setPosition(levelX, levelY, 1);
            line.setPosition(levelX, levelY, 1);
            button.setLevelPosition(new Vector2(levelX, levelY));

            // The last level has nothing to connect to, so both strokes of its line are hidden.
            if(index == levelCount - 1) {
                line.setLineVisible(false);
            }

            int previousId = index > 0 ? this.levels.get(index - 1).getId() : 0;
            // canUnlock returns true when the level must be shown locked, and it may also write an
            // unlock record for a passed level.
            boolean locked = this.canUnlock(levelConfig, previousId);
            button.setLocked(locked);
            if(!locked) {
                // A pass count of 0 makes this the current level; any other count shows the pass
                // marker.
                button.setStatus(LifeRecordManager.getDataStore().getPassCount(levelConfig.getId()));
                if (LifeRecordManager.getDataStore().getPassCount(levelConfig.getId()) != 0) {
                    line.setDashHidden(false);
                    // setDashHidden(false) has just made the dashed stroke visible again, so the
                    // last line is hidden a second time.
                    if(index == levelCount - 1) {
                        line.setLineVisible(false);
                    }
                }
            }

            // The click handler reads this id rather than the config the button holds.
            button.setLevelId(levelConfig.getId());
            // Read after setStatus, which is the only call that turns the current marker on.
            particle.setVisible(button.isCurrent());
            this.stage.addActor(particle);
        }
        //进度条，传入进度条图片。
        Slider.SliderStyle sliderStyle = new Slider.SliderStyle(ResourceManager.findDrawable("uinew/zhu-jinduhuatiao.png"), ResourceManager.findDrawable("uinew/zhu-huadonganniu.png"));

        // A range of 0 to 578 with step 1 matches the bar's width. 578 is also the factor act and
        // scrollToLevel use to turn a scroll fraction into a value.
        this.progressBar = new Slider(0, 578, 1, false, sliderStyle);
        this.progressBar.setSize(578.0F, 44.0F);
        this.progressBar.setPosition(this.getWidth() / 2.0F, 50.0F, 1);
        //拖动进度条时，按进度条的百分比滚动关卡地图
        this.progressBar.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // Maps the slider fraction to a scroll distance: with stage width 2000 and pane
                // width 800, 50% gives scrollX 600. updateVisualScroll applies the new position to
                // the visible content.
                LevelMapScreen.this.scrollPane.setScrollX(LevelMapScreen.this.progressBar.getPercent() * (LevelMapScreen.this.stage.getWidth() - LevelMapScreen.this.scrollPane.getWidth()));
                LevelMapScreen.this.scrollPane.updateVisualScroll();
            }
        });
        //把progressbar添加到自己这里
        this.addActor(this.progressBar);
        // Added but hidden, so the slider only tracks scroll state.
        this.progressBar.setVisible(false);
    }

    /**
     * Returns true when the level should be shown locked. A level with show id 1, or any level in
     * test mode, is never locked. Otherwise the level is locked only when the store has neither an
     * unlock record nor a positive pass count. A passed level without an unlock record gets one
     * written here, so calling this changes stored state.
     */
    private boolean canUnlock(LevelConfig levelConfig,int previousID){
        if (levelConfig.getLevelShowId() == 1 || Flags.testMode ) {
            return false;
        }

        if (!LifeRecordManager.getDataStore().isUnlocked(levelConfig.getId()) && LifeRecordManager.getDataStore().getPassCount(levelConfig.getId()) <= 0) {
            return  true;
        }
        if (LifeRecordManager.getDataStore().getPassCount(levelConfig.getId()) > 0 && !LifeRecordManager.getDataStore().isUnlocked(levelConfig.getId())) {
            LifeRecordManager.getDataStore().markUnlocked(levelConfig.getId());
        }
        return false;
    }

    /**
     * 动画播放完毕后 刷新视图
     * */
    private void finishUnlock(PopUpAdapter adapter) {
        // Buttons are updated first because syncParticles reads each button's current marker.
        this.refreshLevels();
        this.syncParticles();
        // Signals to the popup adapter's owner that the unlock effect has finished.
        adapter.getOnDispose().invoke();
    }

    /**
     * 播放一个解锁关卡的动画
     * */
    private PopUpHandler buildUnlockAction(int level) {
        // level is 1-based, so the effect is drawn on levelButtons[level - 1], and
        // playUnlockAnimation checks the range. The returned adapter is what the popup queue holds
        // while the effect plays.
        PopUpAdapter popup = new PopUpAdapter();
        SpineActor unlockActor = EffectAssets.loadEffectInstance("spine/guanqaijiesuo.json");
        this.stage.addActor(unlockActor);
        SoundManager.queueSoundEffect("mfx/guanqiajiesuo.mp3");
        // Centred 1.5 right of and 24 below the button's centre, in stage coordinates, since the
        // effect is added to the stage.
        unlockActor.setPosition(this.levelButtons[level - 1].getX(1) + 1.5F, this.levelButtons[level - 1].getY(1) - 24.0F, 1);
        unlockActor.playAnimation(0, false);
        // Waits one full run of animation 0, then refreshes the map and disposes the popup, then
        // removes the effect from the stage.
        unlockActor.addAction(Actions.sequence(Actions.delay(unlockActor.getAnimationDuration(0)), ActionFactory.runnable(() -> this.finishUnlock(popup)), Actions.removeActor()));
        return popup;
    }

    /**
     * Reused by updateParticles each frame and reassigned from the result of
     * localToParentCoordinates.
     */
    private Vector2 tmpPosition = new Vector2();

    /**
     * Moves each visible particle to its button's centre converted out of stage space, minus the
     * current scroll, and shifted 3 left and 5 down. Hidden particles are skipped and keep their
     * old position.
     */
    private void updateParticles() {
        for(int index = 0; index < this.levelButtons.length; ++index) {
            if (this.particles[index].isVisible()) {
                this.tmpPosition.x = this.levelButtons[index].getX(1);
                this.tmpPosition.y = this.levelButtons[index].getY(1);
                this.tmpPosition = this.stage.localToParentCoordinates(this.tmpPosition);
                this.particles[index].setPosition(this.tmpPosition.x - this.scrollPane.getScrollX() - 3.0F, this.tmpPosition.y - 5.0F);
            }
        }

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        this.updateParticles();
        // Only dragging or flinging feeds the slider; scrollToLevel sets the slider itself.
        // Example: stage 2000, pane 800 and scrollX 300 give 0.25, so the value is 144.5.
        if (this.scrollPane.isDragging() || this.scrollPane.isFlinging()) {
            float percent = this.scrollPane.getScrollX() / (this.stage.getWidth() - this.scrollPane.getWidth());
            this.progressBar.setValue(percent * 578.0F);
        }

    }

    /**
     * Returns the id of the first level after index 0 that has no unlock record and no passes;
     * index 0 is never checked. When no level qualifies, the result is the level count plus one.
     */
    public int nextLevelId() {
        for(int index = 1; index < this.levelButtons.length; ++index) {
            if (!this.levelButtons[index].isUnlocked() && LifeRecordManager.getDataStore().getPassCount(this.levelButtons[index].getLevelId()) == 0) {
                return this.levelButtons[index].getLevelId();
            }
        }

        return EffectCache.effectsByType.get(0).count + 1;
    }

    /**
     * A linear search by config id. An unknown id falls back to the first button, so at least one
     * level must exist.
     */
    public LevelButton levelButtonById(int levelId) {
        LevelButton[] buttons = this.levelButtons;
        int count = buttons.length;

        for(int index = 0; index < count; ++index) {
            LevelButton button = buttons[index];
            if (levelId == button.getLevelId()) {
                return button;
            }
        }

        return this.levelButtons[0];
    }

    public ActorGroup getLevelStage() {
        return this.stage;
    }

    /**
     * Returns the list itself rather than a copy, so callers share it and can change it.
     */
    public ArrayList<ChestActor> getEntries() {
        return this.entries;
    }

    /**
     * Returns false when any level from index 1 on has an unlock record but no passes. Otherwise
     * the result depends only on whether the first level has been passed. Levels without an unlock
     * record do not count against it.
     */
    public boolean isAllPassed() {
        for(int index = 1; index < this.levelButtons.length; ++index) {
            if (this.levelButtons[index].isUnlocked() && LifeRecordManager.getDataStore().getPassCount(this.levelButtons[index].getLevelId()) == 0) {
                return false;
            }
        }

        int firstPassCount = LifeRecordManager.getDataStore().getPassCount(this.levelButtons[0].getLevelId());
        return firstPassCount != 0;
    }

    /**
     * A particle's visibility only mirrors its button's current marker, so this must run after
     * button states change.
     */
    public void syncParticles() {
        for(int index = 0; index < this.particles.length; ++index) {
            this.particles[index].setVisible(this.levelButtons[index].isCurrent());
        }

    }

    /**
     * Ignores levels outside 1 to the level count, which keeps the level - 1 index in
     * buildUnlockAction in range. The effect is built only when the popup queue runs the supplier.
     */
    public void playUnlockAnimation(int level) {
        if (level > 0) {
            if (EffectCache.effectsByType.get(0).count >= level) {
                PopUpQueue.instance.enqueue(2, () -> this.buildUnlockAction(level));
            }
        }
    }

    public void setStageWidth(float width) {
        this.stage.setWidth(width);
    }

    /**
     * index 关卡按钮的下标，越界时滚动到第一个关卡
     * */
    public void scrollToLevel(int index) {
        // An index below 0 or past the last button falls back to the first level.
        int safeIndex = index;
        if (index < 0 || index >= this.levelButtons.length) {
            safeIndex = 0;
        }

        float buttonX = this.levelButtons[safeIndex].getX();
        // Lays out the pane first so the new scroll position is applied against current sizes.
        this.scrollPane.layout();
        // Puts the button's left edge 60 left of the pane's middle. With an 800 pane and button x
        // 675, scrollX is 335 and the button starts at 340 on screen.
        this.scrollPane.setScrollX(buttonX - this.scrollPane.getWidth() / 2.0F + 60.0F);
        this.scrollPane.updateVisualScroll();
        // The slider value is read back from the pane's scroll, not from the requested position.
        float percent = this.scrollPane.getScrollX() / (this.stage.getWidth() - this.scrollPane.getWidth());
        this.progressBar.setValue(percent * 578.0F);
    }

    /**
     * Re-applies the lock, current and pass states from construction to the existing buttons after
     * progress changes, with the same store write in canUnlock.
     */
    public void refreshLevels() {
        for(int index = 0; index < this.levelButtons.length; ++index) {
            // Hidden both before and after the state update because setDashHidden(false) can
            // re-show the last dashed stroke.
            if(index == this.levelButtons.length - 1) {
                this.levelLines[index].setLineVisible(false);
            }
            LevelConfig levelConfig = this.levels.get(index);
            int previousId = index > 0 ? this.levels.get(index - 1).getId() : 0;
            boolean locked = this.canUnlock(levelConfig, previousId);
            this.levelButtons[index].setLocked(locked);
            if(!locked){
                this.levelButtons[index].setStatus(LifeRecordManager.getDataStore().getPassCount(levelConfig.getId()));
                if (LifeRecordManager.getDataStore().getPassCount(levelConfig.getId()) != 0) {
                    this.levelLines[index].setDashHidden(false);
                }
            }
            if(index == this.levelButtons.length - 1) {
                this.levelLines[index].setLineVisible(false);
            }

        }
    }

    /**
     * Assigned in the constructor; it stays hidden but is still driven by scrolling.
     */
    private final Slider progressBar;

    /**
     * The tap target for one level: a lock image sets the button's size, with pass and current
     * markers and a number label on top. setLocked and setStatus decide which of these show.
     */
    public static class LevelButton extends ActorGroup {
        private final Sprite lockImage;
        private final PassMarker passMarker;
        private final CurrentMarker currentMarker;
        private final ColorTarget numberLabel;
        private final LevelConfig levelData;
        /**
         * The level id given by setLevelId and read by the click handler.
         */
        private int selectedLevel;
        /**
         * Starts locked, so touches are ignored until setLocked(false) or setStatus runs.
         */
        private boolean locked = true;
        private final TapListener clickDetector = new TapListener(new ActorCallback<Actor>() {
            @Override
            public void call(Actor actor) {
                // Ids 1 and 2 skip the start dialog: they open the buy-life dialog when no life is
                // left and otherwise start the game at once. All other ids open LevelStartDialog.
                if (LevelButton.this.selectedLevel != 1 && LevelButton.this.selectedLevel != 2) {
                    AppContext.logger.log(LevelMapScreen.class.toString(), "准备界面, levelId : " + LevelButton.this.selectedLevel);
                    LevelStartDialog.show(LevelButton.this.selectedLevel);
                } else if (!LifeManager.hasAnyLife()) {
                    (new BuyLifeDialog()).show();
                } else {
                    AppContext.logger.log(LevelMapScreen.class.toString(), "开始游戏 :");
                    // The chosen id, its level type and its show id are stored in shared statics
                    // before the GameLayer is created.
                    EffectCache.selectedLevelId = LevelButton.this.selectedLevel;
                    LevelConfig levelConfig = ConfigManager.getConfig(LevelConfig.class,LevelButton.this.selectedLevel);
                    PlayerSettings.count = levelConfig.getLevelType();
                    EffectCache.selectedLevelShowId = levelConfig.getLevelShowId();
                    ScreenEventHandler.onBeforeShow(new GameLayer());
                }
            }
        });

        /**
         * index 是按钮的下标，按钮上显示的数字是 index + 1
         * levelConfig 是该按钮对应的关卡配置
         * */
        public LevelButton(int index, LevelConfig levelConfig) {
            this.setTransform(false);
            this.levelData = levelConfig;
            ActorGroup content = SpriteFactory.createGroup();
            //枷锁的图像，无功能
            this.lockImage = SpriteFactory.loadSprite("uinew/zhu-guanka-lock.png");
            content.addActor(this.lockImage);
            // The button and its content group both take the lock image's size.
            this.setSize(this.lockImage.getWidth(), this.lockImage.getHeight());
            content.setSize(this.lockImage.getWidth(), this.lockImage.getHeight());
            this.passMarker = new PassMarker();
            content.addActor(this.passMarker);
            // Each marker is attached relative to the button and then shifted; the pass marker
            // sits 10 lower.
            SpriteFactory.attachTo(this.passMarker, this);
            this.passMarker.moveBy(0.0F, -10.0F);
            this.passMarker.setVisible(false);
            this.currentMarker = new CurrentMarker();
            content.addActor(this.currentMarker);
            SpriteFactory.attachTo(this.currentMarker, this);
            this.currentMarker.moveBy(0.0F, 0.0F);
            this.currentMarker.setVisible(false);
            this.addActor(content);
            this.numberLabel = UiHelper.createFontLabelSized(35.0F);
            // Shows index + 1, not the level id.
            this.numberLabel.setText("" + (index + 1));
            SpriteFactory.setLabelColor(this.numberLabel, SpriteFactory.createColor(126, 48, 29));
            this.addActor(this.numberLabel);
            this.numberLabel.setAlignment(1);
            SpriteFactory.applyLabelStyle(this.numberLabel);
            SpriteFactory.attachTo(this.numberLabel, this.lockImage);
            this.numberLabel.moveBy(0.0F, -15.0F);

            // From level 100 up, the three digits are drawn at 0.6 scale.
            if (index + 1 >= 100) {
                this.numberLabel.setFontScale(0.6F);
            }

            content.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    //锁定时不响应点击
                    if (LevelButton.this.locked) {
                        return false;
                    } else {
                        // Only unlocked buttons forward presses to the tap detector, which runs
                        // the click handler.
                        return LevelButton.this.clickDetector.touchDown(event, x, y, pointer, button);
                    }
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // The release is forwarded whatever the lock state.
                    LevelButton.this.clickDetector.touchUp(event, x, y, pointer, button);
                }
            });
        }

        public boolean isCurrent() {
            // True only after setStatus(0), and false again after any later setLocked call.
            return this.currentMarker.isVisible();
        }

        public int getLevelId() {
            return this.levelData.getId();
        }

        public boolean isUnlocked() {
            // Reads the store's unlock record, not the locked flag, so a level with show id 1 can
            // display as open while this returns false.
            return LifeRecordManager.getDataStore().isUnlocked(this.levelData.getId());
        }

        public void setLevelId(int levelId) {
            this.selectedLevel = levelId;
        }

        public void setLevelPosition(Vector2 position) {
            //没定位置
        }

        /**
         * Locked shows only the lock image; unlocked shows the number and the pass marker. Both
         * branches clear the current marker.
         */
        public void setLocked(boolean locked) {
            this.locked = locked;
            if (locked) {
                this.numberLabel.setVisible(false);
                this.passMarker.setVisible(false);
                this.lockImage.setVisible(true);
                this.currentMarker.setVisible(false);
            } else {
                this.lockImage.setVisible(false);
                this.numberLabel.setVisible(true);
                this.passMarker.setVisible(true);
                this.currentMarker.setVisible(false);
            }
        }

        /**
         * setLocked(false) shows the pass marker, so it is hidden again and then chosen by pass
         * count. A count of 0 gives the current marker with the number still visible; any other
         * count, including a negative one, gives the pass marker.
         */
        public void setStatus(int passCount) {
            this.setLocked(false);
            this.lockImage.setVisible(false);
            this.passMarker.setVisible(false);
            if (passCount == 0) {
                this.currentMarker.setVisible(true);
            } else {
                this.passMarker.setVisible(true);
            }

        }

        private static class CurrentMarker extends ActorGroup {
            public CurrentMarker() {
                Actor marker = SpriteFactory.loadSprite("uinew/zhu-guanka-dangqian.png");
                this.addActor(marker);
                this.setSize(marker.getWidth(), marker.getHeight());
            }
        }

        /**
         * A pass badge sprite with a crown scaled to 0.3 about its centre, shifted 37 left and 35
         * up.
         */
        private static class PassMarker extends ActorGroup {
            public Sprite crown;

            public PassMarker() {
                Actor marker = SpriteFactory.loadSprite("uinew/zhu-guanka-pass.png");
                this.addActor(marker);
                this.setSize(marker.getWidth(), marker.getHeight());
                this.crown = SpriteFactory.loadSprite("uinew/ty-win-huangguan-icon.png");
                this.addActor(this.crown);
                this.crown.setOrigin(1);
                this.crown.setScale(0.3F);
                this.crown.moveBy(-37.0F, 35.0F);
            }
        }
    }
    //如果关卡是正常开启的，那么就将关卡两端用一个 虚线的横向或者竖线相连
    public static class LevelLine extends ActorGroup
    {
        /**
         * The solid stroke stays visible unless setLineVisible(false) is called; the dashed stroke
         * on top shows only for passed levels.
         */
        private final Sprite frontLine = SpriteFactory.loadSprite("uinew/zhu-guankaxian1.png");
        private final DashedLine dashedLine;

        public void setLineVisible(boolean visible) {
            this.frontLine.setVisible(visible);
            this.dashedLine.setVisible(visible);
        }

        public LevelLine() {
            this.addActor(this.frontLine);
            this.dashedLine = new DashedLine(SpriteFactory.loadRegion("uinew/zhu-guankaxian2.png"), DashedLine.Orientation.Horizon);
            this.addActor(this.dashedLine);
            // A 200 by 200 box centred on the button; layoutForIndex places the strokes inside it.
            this.setSize(200.0F, 200.0F);
            this.dashedLine.setScaleX(1.15F);
            this.dashedLine.setVisible(false);
        }

        /**
         * Expects index % 6. Values 0 and 1 make both strokes vertical at y 20, below the centre,
         * for the downward column. Values 2 and 5 keep them horizontal near the right edge, toward
         * the next column. Values 3 and 4 make them vertical at y 180, above the centre, for the
         * upward column. Any other value leaves the default horizontal layout.
         */
        public void layoutForIndex(int index) {
            if(index < 2){
                this.frontLine.setRotation(90.0F);
                this.frontLine.setPosition(this.getWidth() / 2.0F, 20.0F, 1);
                this.dashedLine.setRotation(90.0F);
                this.dashedLine.setPosition(this.getWidth() / 2.0F, 20.0F, 1);
                // A centred origin lets the negative scale mirror the dash in place.
                this.dashedLine.setOrigin(1);
                this.dashedLine.setScaleX(-1.0F);

            } else if (index == 2 || index == 5) {
                this.frontLine.setPosition(this.getWidth() - 14.0F, this.getHeight() / 2.0F - 12.0F, 1);
                this.dashedLine.setPosition(this.getWidth() - 16.0F, this.getHeight() / 2.0F - 12.0F, 1);
            } else if (index < 5){
                this.frontLine.setRotation(90.0F);
                this.frontLine.setPosition(this.getWidth() / 2.0F, 180.0F, 1);
                this.dashedLine.setRotation(90.0F);
                this.dashedLine.setPosition(this.getWidth() / 2.0F, 180.0F, 1);
                this.dashedLine.setOrigin(1);
                this.dashedLine.setScaleY(-1.0F);
            }
        }

        /**
         * The sense is inverted: passing false shows the dashed stroke.
         */
        public void setDashHidden(boolean hidden)  {
            this.dashedLine.setVisible(!hidden);
        }
    }

    /**
     * Chest actors exposed through getEntries.
     */
    private final ArrayList<ChestActor> entries = new ArrayList<>();
}
