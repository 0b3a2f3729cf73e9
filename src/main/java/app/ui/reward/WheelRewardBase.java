/*
 * Common parent of the turntable dialogs, which override both methods to start a spin and report
 * the current reward.
 */
package app.ui.reward;

import app.core.Callback;
import app.scene2d.ActorGroup;

public class WheelRewardBase extends ActorGroup {
    public void startSpin(Callback onWin, Callback onComplete) {
        throw null;
    }

    public int getRewardAmount() {
        throw null;
    }
}
