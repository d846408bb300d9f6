/*
 * Passes the SDK's earned-reward event on to a RewardedAdWrapper's onReward slot.
 */
package ads.wrappers.impl;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RewardListener implements OnUserEarnedRewardListener {
    public final RewardedAdWrapper wrapper;



    @Override
    public final void onUserEarnedReward(RewardItem it) {
        Function0<Unit> onReward = wrapper.onReward;
        if (onReward != null) {
            onReward.invoke();
        }

    }

    public RewardListener(RewardedAdWrapper wrapper) {
        this.wrapper = wrapper;

    }
}
