/*
 * Builds the settings popup: a 450×310 DialogFrame on a backdrop holding a Help button, music and
 * sound toggles and an exit button, plus an empty actor that CheatCodeDialog uses as its open
 * trigger. The toggles read and write SaveDataManager's isMusic and isSound flags, push the same
 * state into SoundManager and save after every click. The constructor also stores this layer's m2
 * in the static CheatCodeDialog.onDebugOpened, and m2 adds a label whose click runs
 * CheatCodeDialog.onDebugClosed.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.actor.ui.common.DialogFrame;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.ButtonFactory;
import com.badlogic.gdx.util.UiFactory;

public class SettingLayer extends com.badlogic.gdx.layer.PopupLayer {
   /**
    * Holds the frame, the trigger actor and any label m2 adds; the buttons go into the frame
    * instead.
    */
   private final Group G = GameUiUtils.createEmptyGroup();

    public SettingLayer() {
        com.badlogic.gdx.scenes.scene2d.ui.Image backdrop = createBackdrop();
        E1(backdrop);
        E1(G);

        // Built at 450×310, the same size given to the DialogFrame that wraps it.
        com.badlogic.gdx.scenes.scene2d.ui.Image frameImage = GameUiUtils.createNinePatchImage("uinew/ty-uidiban.png", 450, 310, 55, 55, 55, 55);
        DialogFrame frame = new DialogFrame(450, 310, "Setting", this, frameImage);
        G.E1(frame);

        GameUiUtils.centerOn(frame, backdrop);
        // invisible area above the frame, handed to c1 as its trigger
        com.badlogic.gdx.scenes.scene2d.Actor cheatTrigger = new com.badlogic.gdx.scenes.scene2d.Actor();
        cheatTrigger.r1(200, 60);
        G.E1(cheatTrigger);
        // Reads the frame's position, so it must come after the frame is centred on the backdrop.
        cheatTrigger.l1(frame.G0(1), frame.B0() + 27, 1);
        CheatCodeDialog.attachOpenTrigger(cheatTrigger);
        // A static field: each new SettingLayer overwrites it, so only the most recently built
        // layer's m2 runs.
        CheatCodeDialog.onDebugOpened = this::m2;

        com.badlogic.gdx.scenes.scene2d.Actor helpButton = ButtonFactory.createDefaultButton(268, 68, "Help");
       frame.E1(helpButton);
        GameUiUtils.centerOn(helpButton, frame);
        helpButton.S0(0f, -60f );
        helpButton.g0(new com.badlogic.gdx.listener.ActorHighlightListener(SettingLayer::n2));
        com.badlogic.gdx.scenes.scene2d.Actor musicToggle = new c();
        frame.E1(musicToggle);
        // Music goes at the frame's centre x and 50 past its centre y. Sound and exit reuse its
        // I0(1) and take x offsets of -110 and +110, so music must be placed first.
        musicToggle.l1(frame.E0() / 2, frame.s0() / 2 + 50, 1);
        com.badlogic.gdx.scenes.scene2d.Actor soundToggle = new d();
        frame.E1(soundToggle);
        soundToggle.l1(frame.E0() / 2 + -110, musicToggle.I0(1), 1);
        com.badlogic.gdx.scenes.scene2d.Actor exitButton = new b();
        frame.E1(exitButton);
        exitButton.l1(frame.E0() / 2 + 110, musicToggle.I0(1), 1);
    }
    private void m2(){

        // Each call adds a new label to G, so repeated calls leave several labels.
        com.badlogic.gdx.actor.ui.OutlinedLabel label = UiFactory.createLabel();
        label.R1("open MaxAd");
        label.C(com.badlogic.gdx.graphics.Color.ORANGE);
        label.k1(20.0f,20.0f);
        G.E1(label);
        label.g0(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Read at click time, so a callback set after the label exists still runs; when it
                // is null the click does nothing.
                com.badlogic.gdx.apis.VoidCallback callback = CheatCodeDialog.onDebugClosed;
                if (callback != null)
                    callback.call();
            }
        });
    }

    /**
     * Ignores the clicked actor; each click builds a fresh HelpLayer, adds it to
     * LayerManager.top() and shows it.
     */
    private static void n2(com.badlogic.gdx.scenes.scene2d.Actor actor) {
        com.badlogic.gdx.layer.PopupLayer help = new HelpLayer();
        LayerManager.top().E1(help);
        help.show();
    }

    @Override
    public void show(){
        super.show();
    }

        @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
    }

    /**
     * 退出游戏按钮
     */
    private static class b extends Group {
        public b() {
            U1(false);
            com.badlogic.gdx.scenes.scene2d.Actor image = GameUiUtils.loadImage("uinew/set-exitgame.png");
            E1(image);
            r1(image.E0(), image.s0());

            g0(new com.badlogic.gdx.listener.ActorHighlightListener(b::X1));
        }

        private static void X1(com.badlogic.gdx.scenes.scene2d.Actor actor) {
            com.badlogic.gdx.Gdx.app.d();
        }
    }

    /**
     * 音效开关按钮
     */
    private static class d extends Group {
        /**
         * Overlay paired with the flag: v1(false) goes with sound on and v1(true) with sound off.
         */
        private final com.badlogic.gdx.scenes.scene2d.ui.Image B;

        public d() {
            U1(false);
            com.badlogic.gdx.scenes.scene2d.Actor background = GameUiUtils.loadImage("uinew/set-yinxiao.png");
            E1(background);
            r1(background.E0(), background.s0());

            B = GameUiUtils.loadImage("uinew/guanbi.png");
            E1(B);
            GameUiUtils.centerOn(B, this);
            // Runs after B is added so the saved isSound value sets both B and SoundManager at
            // construction.
            X1();

            g0(new com.badlogic.gdx.listener.ActorHighlightListener(this::Y1));
        }

        private void X1() {
            if (com.badlogic.gdx.manager.SaveDataManager.getSaveData().isSound) {
                B.v1(false);
                SoundManager.setSoundEnabled(true);
            } else {
                // With sound off, B keeps the state loadImage gave it; only SoundManager is set.
                SoundManager.setSoundEnabled(false);
            }
        }

        /**
         * Flips isSound, applies the new value to SoundManager and B, then calls saveToFile on
         * every click.
         */
        private void Y1(com.badlogic.gdx.scenes.scene2d.Actor actor) {
            if (com.badlogic.gdx.manager.SaveDataManager.getSaveData().isSound) {
                com.badlogic.gdx.manager.SaveDataManager.getSaveData().isSound = false;
                SoundManager.setSoundEnabled(false);
                B.v1(true);
            } else {
                com.badlogic.gdx.manager.SaveDataManager.getSaveData().isSound = true;
                SoundManager.setSoundEnabled(true);
                B.v1(false);
            }
            com.badlogic.gdx.manager.SaveDataManager.saveToFile();
        }
    }

    /**
     * 音乐开关按钮
     */
    private static class c extends Group {
        /**
         * Same role as d's B, paired with isMusic instead of isSound.
         */
        private final com.badlogic.gdx.scenes.scene2d.ui.Image B;

        public c() {
            U1(false);
            com.badlogic.gdx.scenes.scene2d.Actor background = GameUiUtils.loadImage("uinew/set-yunyue.png");
            E1(background);
            r1(background.E0(), background.s0());

            B = GameUiUtils.loadImage("uinew/guanbi.png");
            E1(B);
            GameUiUtils.centerOn(B, this);
            X1();

            g0(new com.badlogic.gdx.listener.ActorHighlightListener(this::Y1));
        }

        /**
         * Mirrors d's X1 for isMusic, again leaving B untouched when music is off.
         */
        private void X1() {
            if (com.badlogic.gdx.manager.SaveDataManager.getSaveData().isMusic) {
                B.v1(false);
                SoundManager.setMusicEnabled(true);
            } else {
                SoundManager.setMusicEnabled(false);
            }
        }

        /**
         * Flips isMusic, updates SoundManager and B, then saves on every click.
         */
        private void Y1(com.badlogic.gdx.scenes.scene2d.Actor actor) {
            if (com.badlogic.gdx.manager.SaveDataManager.getSaveData().isMusic) {
                com.badlogic.gdx.manager.SaveDataManager.getSaveData().isMusic = false;
                SoundManager.setMusicEnabled(false);
                B.v1(true);
            } else {
                com.badlogic.gdx.manager.SaveDataManager.getSaveData().isMusic = true;
                SoundManager.setMusicEnabled(true);
                B.v1(false);
            }
            com.badlogic.gdx.manager.SaveDataManager.saveToFile();
        }
    }
}
