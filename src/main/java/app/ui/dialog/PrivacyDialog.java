/*
 * Full-width, centered dialog with no title that shows the privacy text, with two tappable,
 * coloured ranges that open web pages, plus agree and refuse buttons. Agree goes to the guide
 * screen and refuse finishes the activity. Both listeners cast this dialog to
 * SplashActivity.PrivacyPrompt.AgreementDialog, so every instance must be of that subclass.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.eypatient.R;

public abstract class PrivacyDialog extends Dialog {

    public TextView messageText;
    public Button okButton;
    public Button cancelButton;

    public PrivacyDialog(Context context) {
        super(context);
        this.requestWindowFeature(1);
        this.setContentView(R.layout.dialog_sla);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // -1 gives a MATCH_PARENT width, -2 a WRAP_CONTENT height, and gravity 17 is
        // Gravity.CENTER.
        lp.width = -1;
        lp.height = -2;
        this.getWindow().setAttributes(lp);
        this.getWindow().setGravity(17);
        this.messageText = (TextView)this.findViewById(R.id.text_message_dialog_hint2);
        this.okButton = (Button)this.findViewById(R.id.btn_ok_dialog_hint2);
        this.cancelButton = (Button)this.findViewById(R.id.btn_cancel_dialog_hint2);
        this.okButton.setOnClickListener(new SplashGuideClickListener(this));
        this.cancelButton.setOnClickListener(new SplashExitClickListener(this));
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("请您务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了向您提供远程医疗、即时通讯、内容分享等服务，我们需要收集您的设备信息、操作日志等个人信息。您可以在“设置”中查看、变更、删除个人信息并管理您的授权。\n您可阅读《服务协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。");
        // 118..124 is 《服务协议》, 125..131 is 《隐私政策》
        ssb.setSpan(new PrivacyPolicySpan(this, context), 118, 124, 33);
        this.messageText.setText(ssb);
        int color = context.getColor(R.color.m30);
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        ssb.setSpan(new ForegroundColorSpan(color), 118, 124, 33);
        ssb.setSpan(new UserAgreementSpan(this, context), 125, 131, 33);
        this.messageText.setText(ssb);
        color = context.getColor(R.color.m30);
        ssb.setSpan(new ForegroundColorSpan(color), 125, 131, 33);
        // LinkMovementMethod routes taps to the ClickableSpans. The final setText runs after all
        // four spans are on the builder.
        this.messageText.setMovementMethod(LinkMovementMethod.getInstance());
        this.messageText.setText(ssb);
    }
}
