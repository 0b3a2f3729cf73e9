/*
 * Base type for the turntable boxes: both methods just throw, so each concrete box must override
 * watchAdToSpin and getRewardAmount.
 */
package com.badlogic.gdx.actor.ui.common.box;

import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.apis.VoidCallback;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TurntableBox extends Group {

    // 开始动画旋转，然后返回
    public void watchAdToSpin(VoidCallback onSpinEnd, VoidCallback onRewardClaimed) {
        throw null;
    }

    // 获得奖励数量
    public int getRewardAmount() {
        throw null;
    }
}
