/*
 * Binds a text chat message. bind inflates a new text view and fills it with the text value passed
 * through MediaSessionCompat.L1. It then turns web URLs into UrlLinkSpan spans that open
 * WebBrowserActivity, and adds the view to the right or left bubble chosen by rec.getMsgFrom().
 * The copyMenu entry built in the constructor puts the raw text on the clipboard. bind rebuilds
 * menuItems on each call, adding copy on both sides and pullbackMenu only on the right.
 */
package app.chat.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.bubble.IndexedValueListener;
import app.ui.bubble.PopupEntry;
import app.ui.common.Logger2;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.common.activity.WebBrowserActivity;

public class TextMessageHolder  extends ChatMessageHolder{



    /**
     * The copy callback reads customMsg only when the menu item is chosen, so it copies the
     * message bound at that moment.
     */
    public TextMessageHolder(Context context, View convertView) {
        super(context, convertView);
        copyMenu=new PopupEntry();
        copyMenu.callback = new IndexedValueListener() {
            @Override
            public void onValueChanged(int position, Object value) {
                ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the raw text value from customMsg, not the view's displayed text.
                ClipData clipData = ClipData.newPlainText("simple text", customMsg.getD().get("text").toString());
                clipboardManager.setPrimaryClip(clipData);
                MediaSessionCompat.u2(context, R.string.chat_is_copy);
            }
        };
        copyMenu.label = context.getResources().getString(R.string.chat_copy);
    }


    @Override
    public void bind(final ChatMesRec rec, boolean isShowTime) {
        super.bind(rec, isShowTime);

        try {
            // A null customMsg skips the whole body and leaves the bubbles untouched.
            if(customMsg!=null)
            {
                // Inflated without a parent so it can be added to whichever bubble is chosen
                // below.
                View text = LayoutInflater.from(context).inflate(R.layout.chat_text_layout, null);
                final TextView textView = (TextView) text.findViewById(R.id.tv_text_chatmessage);
                textView.setText(MediaSessionCompat.L1(customMsg.getD().get("text").toString(),context));
                // The text is wrapped and set again after the auto-link mask is switched on. That
                // makes the text view add URLSpan objects, which linkifyUrls then looks for.
                SpannableStringBuilder spannableString = new SpannableStringBuilder(textView.getText());
                textView.setAutoLinkMask(Linkify.WEB_URLS);
                textView.setText(spannableString);
                linkifyUrls(textView,context);
                // The holder and its menu list are reused across binds, so clearing first keeps
                // entries from piling up.
                menuItems.clear();

                if (rec.getMsgFrom() == 0)
                {
                    rightBubble.addView(text);
                    menuItems.add(copyMenu);
                    // Pullback is offered only on the right-hand side.
                    menuItems.add(pullbackMenu);

                    textView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showMenu(context,1,rec,rightBubble);
                            return true;
                        }
                    });


                    sendError.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(context instanceof ChatActivity)
                            {
                                // Unlike the image and voice holders, no upload status is checked:
                                // any tap sets isSuccess to 2 and hands off to refreshMessage.
                                rec.setIsSuccess(2);
                                ((ChatActivity) context).refreshMessage(rec,customMsg);
                            }
                        }
                    });
                }
                else
                {
                    leftBubble.addView(text);
                    menuItems.add(copyMenu);

                    textView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showMenu(context,1,rec,leftBubble);
                            return true;
                        }
                    });


                }
            }
        } catch (Exception ex) {
            Logger2.logError("error:" + ex.getMessage());
        }
    }





    /**
     * 转化网址链接为可点击状态
     */
    public final void linkifyUrls(final TextView textView,final Context context) {
        // Set first so the spans added below receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        final CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            // With no URL spans, the method returns and leaves the text as the mask produced it.
            if (urlSpans.length == 0) {
                return;
            }
            // The copy keeps the existing spans; each UrlLinkSpan is added over the same range as
            // its URLSpan.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan span : urlSpans) {
                String url = span.getURL();
                if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0 ) {
                    UrlLinkSpan urlLinkSpan = new UrlLinkSpan(context, url);
                    // INCLUSIVE_EXCLUSIVE makes text inserted at the span's start join it, while
                    // text inserted at its end stays outside.
                    style.setSpan(urlLinkSpan, sp.getSpanStart(span),
                            sp.getSpanEnd(span), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(style);
        }
    }

    /**
     * 设置文本链接点击事件
     */
    public class UrlLinkSpan extends ClickableSpan
    {
        public String url;
        public Context context;
        public UrlLinkSpan(Context context,String url) {
            this.context=context;
            this.url = url;
        }
        @Override
        public void onClick(View widget) {
            Intent intent=new Intent(context, WebBrowserActivity.class);
            intent.putExtra("extra.url",url);
            context.startActivity(intent);
        }
    }

    /**
     * Built once in the constructor and added to menuItems again on every bind.
     */
    public PopupEntry copyMenu;//复制
 }
