/*
 * Holds the RewardedAdView and the RewardDialogFragment it is assigned to as listener in
 * RewardedAdView.onClick. It declares no methods of its own.
 */
package ad.view;

import app.ad.action.dialog.RewardDialogFragment;

public class RewardCloseListener implements RewardDialogFragment.RewardDialogListener {
    public final RewardedAdView rewardView;
    public final RewardDialogFragment dialog;

    public RewardCloseListener(RewardedAdView rewardView, RewardDialogFragment dialog) {
        this.rewardView = rewardView;
        this.dialog = dialog;
    }
}
