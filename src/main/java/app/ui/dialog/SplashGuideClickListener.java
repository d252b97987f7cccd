/*
 * Agree-button handler: it dismisses the agreement dialog, starts GuideActivity from the prompt's
 * activity and then finishes that activity.
 */
package app.ui.dialog;

import android.content.Intent;
import android.view.View;

import com.rallefen.ihpatient.main.activity.GuideActivity;
import com.rallefen.ihpatient.main.activity.SplashActivity;

public class SplashGuideClickListener implements View.OnClickListener {

    public final PrivacyDialog dialog;

    public SplashGuideClickListener(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SplashActivity.PrivacyPrompt.AgreementDialog dialog = (SplashActivity.PrivacyPrompt.AgreementDialog)this.dialog;
        dialog.dismiss();
        Intent guideIntent = new Intent(dialog.prompt.activity, GuideActivity.class);
        dialog.prompt.activity.startActivity(guideIntent);
        // Finishing after startActivity leaves the guide in place of the current screen, so Back
        // does not return to it.
        dialog.prompt.activity.finish();
    }
}
