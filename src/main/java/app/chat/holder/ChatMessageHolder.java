/*
 * Renders one chat message row, which can sit on either side, and offers a pop-up menu to pull a
 * message back. bind stores the message and tries to parse its content into customMsg. It then
 * shows the own (right) panel, the peer (left) panel or a one-line recalled notice, chosen by
 * msgFrom and isSuccess. showMenu builds a BubblePopup from the labels in menuItems; a tap runs
 * the matching entry's callback with the position and message. The pull-back callback checks a
 * two-minute limit and calls pullback, whose response PullbackCallBack handles through the
 * holder's message field.
 */
package app.chat.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;
import com.rallefen.ihpatient.common.bean.ReturnBase;
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.common.view.RImageView;

import app.ui.bubble.BubblePopup;
import app.ui.bubble.IndexedValueListener;
import app.ui.bubble.ItemClickListener;
import app.ui.bubble.PopupEntry;
import app.chat.TimeUtils;
import app.ui.common.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageHolder extends ChatViewHolder
{
    /**
     * Shown only when bind is told to show the time; its text is set on every bind whether or not
     * it is visible.
     */
    public TextView timeView;
    public RelativeLayout leftPanel;
    public RelativeLayout rightPanel;
    public RelativeLayout leftBubble;
    public RelativeLayout rightBubble;
    public RImageView leftHead;
    public RImageView rightHead;
    public RImageView leftImage;
    public RImageView rightImage;
    public TextView recallText;
    /**
     * Shown together with either sendingProgress or sendError for own messages, depending on
     * isSuccess in bind.
     */
    public RelativeLayout sendStatus;
    public ProgressBar sendingProgress;
    public ImageView sendError;
    /**
     * Menu entry for pulling a message back; its label and callback are set in the constructor,
     * and it is the first entry of menuItems.
     */
    public PopupEntry pullbackMenu = new PopupEntry();
    /**
     * Entries shown by showMenu, in order; the index of a tapped popup item selects the entry
     * here, so labels and callbacks must stay aligned.
     */
    public List<PopupEntry> menuItems = new ArrayList<>();

    /**
     * Parsed content of the bound message, or null when parsing failed; the peer avatar and the
     * peer recall name read it only through hasSender.
     */
    public CustomMsgJson customMsg;

    /**
     * Message from the latest bind; both the pull-back time check and PullbackCallBack read it, so
     * it is whatever this reused holder currently shows.
     */
    public ChatMesRec message;

    /**
     * Finds the child views once so bind can toggle them without searching the tree again, then
     * wires the pull-back entry into the menu.
     */
    public ChatMessageHolder(Context context, View itemView)
    {
        super(context, itemView);
        this.timeView    = (TextView) itemView.findViewById(R.id.tv_msgtime_chatmessage);
        this.leftPanel   = (RelativeLayout) itemView.findViewById(R.id.rl_leftpanel_chatmessage);
        this.rightPanel  = (RelativeLayout) itemView.findViewById(R.id.rl_rightpanel_chatmessage);
        this.leftBubble  = (RelativeLayout) itemView.findViewById(R.id.rl_leftbubble_chatmessage);
        this.rightBubble = (RelativeLayout) itemView.findViewById(R.id.rl_rightbubble_chatmessage);
        this.leftHead    = (RImageView) itemView.findViewById(R.id.riv_lefthead_chatmessage);
        this.rightHead   = (RImageView) itemView.findViewById(R.id.riv_righthead_chatmessage);
        this.leftImage   = (RImageView) itemView.findViewById(R.id.riv_left_image_chatmessage);
        this.rightImage   = (RImageView) itemView.findViewById(R.id.riv_right_image_chatmessage);
        this.recallText  = (TextView) itemView.findViewById(R.id.tv_text_chatrecallmsg);
        this.sendStatus  = (RelativeLayout) itemView.findViewById(R.id.sendStatus);
        this.sendingProgress  = (ProgressBar) itemView.findViewById(R.id.sending);
        this.sendError  = (ImageView) itemView.findViewById(R.id.sendError);
        this.pullbackMenu.callback = new IndexedValueListener() {
            @Override
            public void onValueChanged(int i, Object obj)
            {
                final Context context = ChatMessageHolder.this.context;
                // sendTime is in seconds, so it is scaled to milliseconds before it is compared
                // with the clock; a message sent 150 s ago gives 150000 ms, which is over the
                // 120000 ms limit, so only the tip is shown and no request is sent.
                long sendTime = message.getSendTime() * 1000L;
                long now = System.currentTimeMillis();
                if (now - sendTime > 2 * 60 * 1000) {
                    //超过两分钟
                    MediaSessionCompat.u2(context,R.string.chat_pullback_tip);
                } else {
                    // The time check above reads this.message, while the request ids come from
                    // obj, the message that showMenu passed to the callback.
                    ChatMesRec rec = (ChatMesRec)obj;
                    // The logged-in user's id, the message's TlsId and its unique id become the
                    // request's fromAccount, toAccount and mscUniqueid.
                    pullback(MApplication.userInfo.getData().getUserId(), rec.getTlsId(), rec.getMscUniqueId());
                }
            }
        };
        this.pullbackMenu.label = context.getResources().getString(R.string.chat_pullback);
        // Only this entry is added here, so a menu from this holder has one item unless other code
        // adds to the public list.
        this.menuItems.add(this.pullbackMenu);
    }
    @Override
    public void bind(ChatMesRec chatItem, boolean showTime)
    {
        try {
            this.message = chatItem;
            try {
                // A parse failure leaves customMsg null instead of stopping the bind.
                this.customMsg = MediaSessionCompat.r0(chatItem.getMsgContent(), CustomMsgJson.class);
            } catch (Exception e) {
                this.customMsg = null;
                e.printStackTrace();
            }
            this.timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);
            this.timeView.setText(TimeUtils.formatChatTime(context, chatItem.getSendTime()));
            // The RecyclerView reuses holders, so views added to either bubble for an earlier
            // message are removed before this message is shown.
            this.rightBubble.removeAllViews();
            this.leftBubble.removeAllViews();
            // msgFrom 0 is drawn on the right with the user's own avatar and 1 on the left with
            // the peer's; any other value changes no visibility, so the row keeps what an earlier
            // bind set.
            if ( 0 == chatItem.getMsgFrom() )
            {
                // State 4 is the recalled state that PullbackCallBack sets; both panels are hidden
                // and only a one-line notice saying the user recalled a message is shown.
                if ( chatItem.getIsSuccess() == 4  )
                {
                    leftPanel.setVisibility(View.GONE);
                    rightPanel.setVisibility(View.GONE);
                    recallText.setVisibility(View.VISIBLE);
                    recallText.setText("您撤回了一条消息");
                }
                else
                {
                    leftPanel.setVisibility(View.GONE);
                    rightPanel.setVisibility(View.VISIBLE);
                    recallText.setVisibility(View.GONE);
                    // 401002 is the type ChatAdapter maps to ImageMessageHolder, so the image view
                    // takes the bubble's place.
                    if ( chatItem.getMsgType() == 401002 )
                    {
                        rightBubble.setVisibility(View.GONE);
                        rightImage.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        rightBubble.setVisibility(View.VISIBLE);
                        rightImage.setVisibility(View.GONE);
                    }
                    // State 1 shows the error icon, 2 the progress spinner, and any other state
                    // hides the whole status area.
                    if ( chatItem.getIsSuccess() == 1 )
                    {
                        sendStatus.setVisibility(View.VISIBLE);
                        sendingProgress.setVisibility(View.GONE);
                        sendError.setVisibility(View.VISIBLE);
                    }
                    else if ( chatItem.getIsSuccess() == 2 )
                    {
                        sendStatus.setVisibility(View.VISIBLE);
                        sendingProgress.setVisibility(View.VISIBLE);
                        sendError.setVisibility(View.GONE);
                    }
                    else sendStatus.setVisibility(View.GONE);
                    // The own avatar comes from the logged-in user's file id, not from the
                    // message.
                    this.selfImageLoader.displayWithAuth(this.rightHead, MApplication.userInfo.getData().getFileId());
                }
            }
            else if ( 1 == chatItem.getMsgFrom() )
            {
                if ( chatItem.getIsSuccess() == 4  )
                {
                    leftPanel.setVisibility(View.GONE);
                    rightPanel.setVisibility(View.GONE);
                    recallText.setVisibility(View.VISIBLE);
                    // The name prefix comes from the parsed content when hasSender holds;
                    // otherwise the notice reads without a name.
                    recallText.setText((hasSender() ? this.customMsg.getS().getContactName() : "")+"撤回了一条消息");
                }
                else
                {
                    leftPanel.setVisibility(View.VISIBLE);
                    rightPanel.setVisibility(View.GONE);
                    recallText.setVisibility(View.GONE);
                    if ( chatItem.getMsgType() == 401002 )
                    {
                        leftBubble.setVisibility(View.GONE);
                        leftImage.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        leftBubble.setVisibility(View.VISIBLE);
                        leftImage.setVisibility(View.GONE);
                    }
                    // The avatar is cleared when there is no parsed getS() part, so a reused row
                    // does not keep the previous peer's picture.
                    if (hasSender()) this.peerImageLoader.displayWithAuth(this.leftHead, customMsg.getS().getImageId());
                    else this.leftHead.setImageDrawable(null);
                }
            }
        } catch (Exception e) {
            // Any exception during binding is printed and the row stays as far as it got.
            e.printStackTrace();
        }

    }

    /**
     * True only when the content parsed and its getS() part is present.
     */
    private boolean hasSender()
    {
        return this.customMsg != null && this.customMsg.getS() != null;
    }

    /**
     * Shows the menu above anchorView, centred on its horizontal midpoint, and closes it after ten
     * seconds; position and chatItem go to the tapped entry's callback.
     */
    public void showMenu(final Context context,
                         final int position,
                         final ChatMesRec chatItem,
                         final View anchorView)
    {
        final BubblePopup popup = new BubblePopup(context);
        final ArrayList<String> items = new ArrayList<>();
        // Labels are copied in menuItems order, which lets onItemClick map a popup index back to
        // its entry.
        for (PopupEntry item : this.menuItems) items.add(item.label);
        final BubblePopup.ItemActionListener listener = new BubblePopup.ItemActionListener() {
            @Override
            public void onItemClick(View profileImgView, int groupPosition, int menuIndex)
            {
                IndexedValueListener menuCallback = ChatMessageHolder.this.menuItems.get(menuIndex).callback;
                // An entry without a callback does nothing when tapped.
                if ( menuCallback != null ) menuCallback.onValueChanged(position, chatItem);
            }
            @Override
            public boolean onItemLongClick(View profileImgView, View view, int position) {
                // Returning true lets the show gate below pass; this listener never blocks the
                // popup.
                return true;
            }
        };
        popup.anchorView = anchorView;
        popup.itemList = items;
        popup.actionListener = listener;
        // Clearing popupWindow forces the content to be built below, because the window is created
        // only when this is null.
        popup.popupWindow = null;
        popup.triggerX = anchorView.getWidth()/2;
        popup.triggerY = 0;
        BubblePopup.ItemActionListener showListener = popup.actionListener;
        // The listener set above is non-null and its onItemLongClick returns true, so this branch
        // runs every time for this holder.
        if (showListener == null || showListener.onItemLongClick(anchorView, anchorView, 0))
        {
            popup.contextView = anchorView;
            float triggerX = popup.triggerX;
            float triggerY = popup.triggerY;
            Context popupContext = popup.context;
            // Nothing is shown when the context is an Activity that is finishing; any other
            // context passes.
            if (!(popupContext instanceof Activity) || !((Activity) popupContext).isFinishing())
            {
                // 重新创建弹窗内容
                if (popup.popupWindow == null || popup.actionListener instanceof BubblePopup.TextFormatListener)
                {
                    LinearLayout rootLayout = new LinearLayout(popup.context);
                    // -2 is WRAP_CONTENT; the root stacks the item row and the indicator
                    // vertically (orientation 1), and the item row runs horizontally (orientation
                    // 0).
                    rootLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                    rootLayout.setOrientation(1);
                    LinearLayout itemLayout = new LinearLayout(popup.context);
                    itemLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                    itemLayout.setOrientation(0);
                    itemLayout.setBackgroundDrawable(popup.maskBackground);
                    rootLayout.addView(itemLayout);
                    if (popup.indicatorView != null)
                    {
                        LinearLayout.LayoutParams params;
                        if (popup.indicatorView.getLayoutParams() == null) {
                            params = new LinearLayout.LayoutParams(-2, -2);
                        } else {
                            params = (LinearLayout.LayoutParams) popup.indicatorView.getLayoutParams();
                        }
                        params.gravity = 17;
                        popup.indicatorView.setLayoutParams(params);
                        // A view can have only one parent, so the indicator is detached from any
                        // earlier popup before it is added here.
                        ViewParent parent = popup.indicatorView.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(popup.indicatorView);
                        }
                        rootLayout.addView(popup.indicatorView);
                    }
                    for (int index = 0; index < popup.itemList.size(); index++)
                    {
                        TextView itemView = new TextView(popup.context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, popup.itemHeight);
                        params.gravity = 17;
                        itemView.setLayoutParams(params);
                        itemView.setTextColor(popup.textColors);
                        itemView.setGravity(16);
                        // Unit 0 is pixels, so textSize is used as a raw pixel value.
                        itemView.setTextSize(0, popup.textSize);
                        itemView.setPadding(popup.horizontalPadding, popup.verticalPadding, popup.horizontalPadding, popup.verticalPadding);
                        itemView.setClickable(true);
                        itemView.setOnClickListener(new ItemClickListener(popup, index));
                        BubblePopup.ItemActionListener itemListener = popup.actionListener;
                        if (itemListener instanceof BubblePopup.TextFormatListener) {
                            itemView.setText(((BubblePopup.TextFormatListener) itemListener).formatText(null, popup.contextView, 0, index, popup.itemList.get(index)));
                        } else {
                            itemView.setText(popup.itemList.get(index));
                        }
                        // With three items, index 0 gets topItemBackground, index 1 a
                        // pressed/normal state list and index 2 bottomItemBackground; a single
                        // item gets singleItemBackground.
                        if (popup.itemList.size() > 1 && index == 0) {
                            itemView.setBackgroundDrawable(popup.topItemBackground);
                        } else if (popup.itemList.size() > 1 && index == popup.itemList.size() - 1) {
                            itemView.setBackgroundDrawable(popup.bottomItemBackground);
                        } else if (popup.itemList.size() == 1) {
                            itemView.setBackgroundDrawable(popup.singleItemBackground);
                        } else {
                            StateListDrawable drawable = new StateListDrawable();
                            GradientDrawable pressedDrawable = new GradientDrawable();
                            pressedDrawable.setColor(popup.pressedColor);
                            GradientDrawable normalDrawable = new GradientDrawable();
                            normalDrawable.setColor(0);
                            drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                            drawable.addState(new int[0], normalDrawable);
                            itemView.setBackgroundDrawable(drawable);
                        }
                        itemLayout.addView(itemView);
                        // 菜单项之间的分隔线
                        if (popup.itemList.size() > 1 && index != popup.itemList.size() - 1) {
                            // A divider follows each item except the last, so three items get two
                            // dividers, each strokeWidth wide and itemHeight tall.
                            View divider = new View(popup.context);
                            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(popup.strokeWidth, popup.itemHeight);
                            dividerParams.gravity = 17;
                            divider.setLayoutParams(dividerParams);
                            divider.setBackgroundColor(popup.dividerColor);
                            itemLayout.addView(divider);
                        }
                    }
                    // Sizes already set on the popup are kept; a zero size is replaced by the size
                    // measured with unconstrained specs (mode 0 is UNSPECIFIED).
                    if (popup.popupWidth == 0) {
                        itemLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                        popup.popupWidth = itemLayout.getMeasuredWidth();
                    }
                    if (popup.indicatorView != null && popup.indicatorWidth == 0) {
                        // The indicator's layout params are non-null here because they were set
                        // when it was added above.
                        if (popup.indicatorView.getLayoutParams().width > 0) {
                            popup.indicatorWidth = popup.indicatorView.getLayoutParams().width;
                        } else {
                            popup.indicatorView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                            popup.indicatorWidth = popup.indicatorView.getMeasuredWidth();
                        }
                    }
                    if (popup.indicatorView != null && popup.indicatorHeight == 0) {
                        if (popup.indicatorView.getLayoutParams().height > 0) {
                            popup.indicatorHeight = popup.indicatorView.getLayoutParams().height;
                        } else {
                            popup.indicatorView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                            popup.indicatorHeight = popup.indicatorView.getMeasuredHeight();
                        }
                    }
                    if (popup.popupHeight == 0) {
                        itemLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                        // The window height covers the item row plus the indicator stacked below
                        // it; a 96 px row and a 24 px arrow give 120.
                        popup.popupHeight = itemLayout.getMeasuredHeight() + popup.indicatorHeight;
                    }
                    (popup.popupWindow = new PopupWindow(rootLayout, popup.popupWidth, popup.popupHeight, true)).setTouchable(true);
                    popup.popupWindow.setBackgroundDrawable(new BitmapDrawable());
                }
                int[] location = new int[2];
                popup.anchorView.getLocationOnScreen(location);
                // 让指示箭头保持在屏幕内对准触发点
                if (popup.indicatorView != null)
                {
                    // With popupWidth 200, indicatorWidth 20 and cornerRadius 8, the range is -82
                    // to 82; a trigger at screen x 60 is under half the width, so the arrow moves
                    // by max(60 - 100, -82) = -40 px and stays clear of the rounded corner.
                    float halfIndicator = popup.indicatorWidth / 2.0F;
                    float cornerRadius = popup.cornerRadius;
                    float halfPopup = popup.popupWidth / 2.0F;
                    float minTranslation = halfIndicator + cornerRadius - halfPopup;
                    float maxTranslation = halfPopup - halfIndicator - cornerRadius;
                    float screenWidth = popup.context.getResources().getDisplayMetrics().widthPixels;
                    float triggerScreenX = location[0] + triggerX;
                    float halfWidth = popup.popupWidth / 2.0F;
                    if (triggerScreenX < halfWidth) {
                        popup.indicatorView.setTranslationX(Math.max(location[0] + triggerX - halfWidth, minTranslation));
                    } else if (location[0] + triggerX + halfWidth > screenWidth) {
                        popup.indicatorView.setTranslationX(Math.min(location[0] + triggerX + halfWidth - screenWidth, maxTranslation));
                    } else {
                        popup.indicatorView.setTranslationX(0.0F);
                    }
                }
                if (!popup.popupWindow.isShowing())
                {
                    // Centres the window on the trigger point and puts its bottom edge at the
                    // trigger's y, adding 0.5 to round; an anchor at (100, 500) that is 300 wide,
                    // with a 200 x 80 popup, gives triggerX 150, x = 150 and y = 420.
                    int x = (int) (location[0] + triggerX - popup.popupWidth / 2.0F + 0.5F);
                    int y = (int) (location[1] + triggerY - popup.popupHeight + 0.5F);
                    // Gravity 0 (no gravity) makes x and y offsets from the top-left corner.
                    popup.popupWindow.showAtLocation(popup.anchorView, 0, x, y);
                }
            }
        }
        //异步任务为了定时关闭popup
        anchorView.postDelayed(new Runnable() {
            // Runs ten seconds after showMenu on the anchor view's thread, whether or not the
            // popup was shown above.
            @Override
            public void run() {
                if (popup != null) {
                    popup.dismissPopup();
                }
            }
        }, 10000);
    }
    //撤回
    private void pullback(String fromAccount, String toAccount, String mscUniqueid) {
        // 创建请求对象
        ParamsBuild build = new ParamsBuild(context, ApiUrls.msgRevocationUrl);
        build.addStr("fromAccount", fromAccount);
        build.addStr("toAccount", toAccount);
        build.addStr("mscUniqueid", mscUniqueid);
        // PullbackCallBack handles the response and, on success, sets state 4 on this holder's
        // current message.
        RequestUtils requestUtils = RequestUtils.getInstance(this.context);
        //请求
        requestUtils.put(build, new PullbackCallBack(this,ReturnBase.class, this.context));
    }

}
