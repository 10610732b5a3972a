/*
 * Shows a non-cancellable confirmation dialog over a reward ad with two buttons: confirming
 * dismisses the dialog, closes the ad and reports an event, while resuming only dismisses it. Both
 * handlers expect the public listener to have been set to a RewardCloseListener, whose dialog and
 * rewardView they use. They do nothing while it is null.
 */
package app.ad.action.dialog;

import ad.view.RewardCloseListener;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import app.ad.util.AdTracker;

import com.evlalor.photocollagemaker.instant.R;

import java.util.Objects;

public class RewardDialogFragment extends AppCompatDialogFragment {

    public RewardDialogListener listener;

    public RewardDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.flat_layout_dialog, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Back presses and outside touches cannot dismiss it, so the two buttons are the only way
        // out.
        setCancelable(false);

        // Throws if the fragment is shown without a dialog window, for example when added as a
        // plain fragment.
        Objects.requireNonNull(getDialog())
                .getWindow()
                .setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(view.getContext(), R.color.transparent)));

        TextView sure = view.findViewById(R.id.flat_sure);
        TextView resume = view.findViewById(R.id.flat_resume);

        sure.setOnClickListener(this::onSureClicked);
        resume.setOnClickListener(this::onResumeClicked);
    }

    private void onSureClicked(View view) {
        if (listener != null) {
            // The cast throws ClassCastException if the listener is any other RewardDialogListener
            // implementation.
            RewardCloseListener rewardCloseListener = (RewardCloseListener) listener;
            rewardCloseListener.dialog.dismiss();
            rewardCloseListener.rewardView.closeAd();
            AdTracker.reportEvent(rewardCloseListener.rewardView.adContent, rewardCloseListener.rewardView.getContext(), "reward video");
        }
    }

    private void onResumeClicked(View view) {
        if (listener != null) {
            RewardCloseListener rewardCloseListener = (RewardCloseListener) listener;
            rewardCloseListener.dialog.dismiss();
        }
    }


    /**
     * Declares no methods; it only types the listener field, and the handlers cast it to the
     * concrete class.
     */
    public interface RewardDialogListener {

    }
}
