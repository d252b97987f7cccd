/*
 * Drives the consultation chat end to end against the LocalServer rule: each test first calls
 * openChat, which logs in, opens the second tab's doctor list, taps a consultation's row and
 * builds ChatActivity from the intent that the tap started. Messages from the doctor's or the
 * system's side are injected through request to "/im/send" with say, and what the doctor received
 * is read back from "/im/poll". The helpers row, last, typeAndSend and menu all act on the current
 * chat field, so they only work after openChat. The main, screen and chat fields are shared
 * between openChat, the tests and close, and close clears the static log-in state that the next
 * test would otherwise inherit.
 */
package com.rallefen.ihpatient.chat.activity;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.LocalServer;
import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.ChatRecordsData;
import com.rallefen.ihpatient.common.activity.WebBrowserActivity;
import com.rallefen.ihpatient.main.activity.LoginActivity;
import com.rallefen.ihpatient.main.activity.MainActivity;
import com.rallefen.ihpatient.main.bean.DalviNorServiceBean;
import com.rallefen.ihpatient.main.fragment.MsgFragment;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import app.binding.click.DebouncedClickListener;
import app.chat.holder.ChatCheckResultHolder;
import app.chat.holder.ChatCheckoutHolder;
import app.chat.holder.ChatConsultEndHolder;
import app.chat.holder.ChatEndGuideHolder;
import app.chat.holder.ChatHangupHolder;
import app.chat.holder.ChatMessageHolder;
import app.chat.holder.ChatPrescHolder;
import app.chat.holder.ChatSystemPromptHolder;
import app.chat.holder.ConsultApplyHolder;
import app.data.db.UserDbHelper;
import app.dalvinor.ui.DalviNorFragment;
import app.dalvinor.ui.DalviNorListFragment;

import static com.rallefen.ihpatient.LocalServer.await;
import static com.rallefen.ihpatient.LocalServer.nextStarted;
import static com.rallefen.ihpatient.LocalServer.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The consultation chat, from the my-doctors list after log-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ChatActivityTest {

    /**
     * A fresh server for each test; the statically imported await, nextStarted and request helpers
     * come from the same class.
     */
    @Rule
    public LocalServer local = new LocalServer();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by openChat; close destroys it unconditionally, so every test must open a chat first.
     */
    private ActivityController<MainActivity> main;
    /**
     * Replaced when a test reopens the chat, so close destroys only the latest one.
     */
    private ActivityController<ChatActivity> screen;
    private ChatActivity chat;

    /**
     * Destroys the chat before main, logs the IM out, and resets the static user helper, the user
     * info and the debounce switch.
     */
    @After
    public void close() {
        if (screen != null) screen.destroy();
        main.destroy();
        V2TIMManager.getInstance().logout(null);
        UserDbHelper.helper = null;
        MApplication.userInfo = null;
        DebouncedClickListener.enabled = true;
    }

    /** Logs in, taps the consultation's row in my doctors and opens the chat it starts. */
    private void openChat(String ocRecId, int records) {
        // The same phone number is the receiver "pm_13800000001" that say addresses, so injected
        // messages reach this user.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_login)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("Test1234");
        login.findViewById(R.id.btn_login).performClick();
        // nextStarted gives the intent that the log-in tap started, and MainActivity is built from
        // it.
        main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        main.get().findViewById(MainActivity.TAB_IDS[1]).performClick();
        // The list is the first inner fragment of the second tab's fragment.
        DalviNorListFragment doctors = (DalviNorListFragment) ((DalviNorFragment) main.get().fragments[1]).fragments.get(0);
        // Waits until the rows are also laid out, since findViewHolderForAdapterPosition below
        // returns null for an unbound row.
        await(() -> doctors.items.size() > 0 && doctors.recyclerView.getChildCount() >= doctors.items.size());
        for (int i = 0; i < doctors.items.size(); i++) {
            // There is no break, so every row with the matching ocrecId gets a click.
            if (ocRecId.equals(((DalviNorServiceBean.DataBean) doctors.items.get(i)).getOcrecId())) {
                doctors.recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ll_item_dalvinor).performClick();
            }
        }
        // The chat is built from the intent that the row's click started.
        screen = Robolectric.buildActivity(ChatActivity.class, nextStarted()).setup();
        chat = screen.get();
        // records is how many history records the consultation loads: 15 in the first test, 3 in
        // the others that open OC1001, 0 for OC1003.
        await(() -> chat.msgBuilder != null && chat.llTip.getVisibility() == View.VISIBLE && chat.messages.size() == records);
    }

    /** The doctor's side (or the system's) sends a message to the user through the relay. */
    private void say(String from, String more) {
        // The body is a loose object literal; more adds fields such as text, time, t and d. For
        // example, say("doc_D001", "text:'hi'") posts
        // {from:'doc_D001',to:'pm_13800000001',text:'hi'}, and the reply must contain "success".
        assertTrue(request("/im/send", "{from:'" + from + "',to:'pm_13800000001'," + more + "}").contains("success"));
    }

    /** The list row at the position, laid out. */
    private RecyclerView.ViewHolder row(int position) {
        // The recycler binds only rows near the viewport, so it scrolls first and waits for the
        // row to be bound.
        chat.mRv.scrollToPosition(position);
        await(() -> chat.mRv.findViewHolderForAdapterPosition(position) != null);
        return chat.mRv.findViewHolderForAdapterPosition(position);
    }

    private ChatMesRec last() {
        return chat.messages.get(chat.messages.size() - 1);
    }

    /**
     * Waits only until the text shows as the last message, not until the send succeeds.
     */
    private void typeAndSend(String text) {
        chat.input.messageInput.setText(text);
        chat.input.sendButton.performClick();
        await(() -> last().getMsgContent().contains(text));
    }

    /** Long-presses the text of the row and taps the menu entry with that label. */
    private void menu(int position, String label) {
        // The long press opens a popup window; the first child of its content view holds the
        // entries, and a label that no entry has clicks nothing.
        ChatMessageHolder holder = (ChatMessageHolder) row(position);
        holder.itemView.findViewById(R.id.tv_text_chatmessage).performLongClick();
        ViewGroup items = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView && label.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void openShowsTipAndRecordsMarksThemReadAndPullDownLoadsOlder() throws Exception {
        // Times are in seconds: message i is dated now-15+i, so 第14条 at now-1 is the newest.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 15; i++) {
            say("doc_D001", "text:'第" + i + "条',time:" + (now - 15 + i));
        }
        openChat("OC1001", 15);
        assertEquals("李明", chat.tvTitle.getText().toString());
        assertTrue(chat.marqueeText.getText().toString().matches("当前问诊将于 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d 结束"));
        assertEquals(View.VISIBLE, chat.input.getVisibility());
        assertTrue(last().getMsgContent().contains("第14条"));
        // marked read: only the other consultation's message is left unread
        await(() -> request("/api/pm/base/v1/msg/unread", null).contains("\"mineDocUnreads\":1,"));

        // pull down: the 3 older records come from the server, the user's own one on the right
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener", chat.mSwip)).onRefresh();
        // 15 records plus the 3 older ones from the server make 18.
        await(() -> chat.messages.size() == 18);
        assertEquals(1, chat.messages.get(0).getMsgFrom());
        assertEquals(0, chat.messages.get(1).getMsgFrom());
        // Index 1 has msgFrom 0, and its row shows the right panel.
        assertEquals(View.VISIBLE, ((ChatMessageHolder) row(1)).rightPanel.getVisibility());
        // Every record, the older ones included, is also stored in the local database for this
        // contact.
        await(() -> chat.chatDb.queryMesrecs(chat.contactId, now, 0, 30, "P1001").size() == 18);

        // opened again, the chat pages the local records first
        screen.destroy();
        // Reopened from the same intent, so the same consultation and contact load.
        screen = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup();
        chat = screen.get();
        // 15 again, now paged from the local records; the pull-down then gives 18 without new
        // messages on the server.
        await(() -> chat.messages.size() == 15 && chat.hasLocalHistory);
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener", chat.mSwip)).onRefresh();
        await(() -> chat.messages.size() == 18);
        assertTrue(chat.messages.get(1).getMsgContent().contains("咳嗽"));
    }

    /**
     * Reads a private field by reflection; the tests use it to get SwipeRefreshLayout's listener
     * and call onRefresh as a pull-down gesture would.
     */
    private static Object field(Class<?> type, String name, Object owner) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void sendTextWithEmojiStoresSendsAndShowsItAFailedSendIsSentAgain() {
        openChat("OC1001", 3);
        chat.input.faceButton.performClick();
        chat.input.messageInput.setText("好的");
        ((ViewGroup) chat.input.emoticonPanel.getChildAt(2)).getChildAt(0).performClick();
        assertEquals("好的[微笑]", chat.input.messageInput.getText().toString());
        chat.input.sendButton.performClick();
        // A unique id is set once the send has gone through.
        await(() -> chat.messages.size() == 4 && last().getMscUniqueId() != null);
        ChatMessageHolder shown = (ChatMessageHolder) row(3);
        assertEquals(View.GONE, shown.sendStatus.getVisibility());
        TextView text = shown.itemView.findViewById(R.id.tv_text_chatmessage);
        // The emoticon text shows as one ImageSpan in the bubble.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
        // With the bound Long.MAX_VALUE and a count of 1, the query returns the newest stored
        // record, which must be the one just sent.
        await(() -> last().getMscUniqueId().equals(chat.chatDb.queryMesrecs(chat.contactId, Long.MAX_VALUE, 0, 1, "P1001").get(0).getMscUniqueId()));
        assertTrue(request("/im/poll?user=doc_D001&after=0&wait=0", null).contains("好的[微笑]"));

        // without the IM connection the send fails; tapping the error icon sends it again
        V2TIMManager.getInstance().logout(null);
        typeAndSend("在吗");
        await(() -> last().getIsSuccess() == 1);
        shown = (ChatMessageHolder) row(4);
        assertEquals(View.VISIBLE, shown.sendError.getVisibility());
        AtomicBoolean back = new AtomicBoolean();
        // Logs in again with the user's own signs and waits for the callback before the retry, or
        // the retry would fail too.
        V2TIMManager.getInstance().login(MApplication.userInfo.getData().getUserIdSign(), MApplication.userInfo.getData().getImUserSign(), new V2TIMCallback() {
            public void onSuccess() { back.set(true); }
            public void onError(int code, String desc) { }
        });
        await(back::get);
        shown.sendError.performClick();
        await(() -> last().getIsSuccess() == 0 && last().getMscUniqueId() != null);
        assertEquals(View.GONE, ((ChatMessageHolder) row(4)).sendStatus.getVisibility());
        assertTrue(request("/im/poll?user=doc_D001&after=0&wait=0", null).contains("在吗"));
    }

    @Test
    public void doctorsMessageIsShownInTheOpenChatOthersNotifySystemOnesGoToTheMessagesTab() {
        openChat("OC1001", 3);
        // Taps the doctors tab of the main screen again, the one the chat was opened from.
        main.get().findViewById(MainActivity.TAB_IDS[1]).performClick();
        // the device tells that the chat is on top
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, ChatActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        say("doc_D001", "text:'请按时吃药'");
        await(() -> last().getMsgContent().contains("请按时吃药"));
        assertEquals(View.VISIBLE, ((ChatMessageHolder) row(3)).leftPanel.getVisibility());
        await(() -> chat.chatDb.queryMesrecs(chat.contactId, Long.MAX_VALUE, 0, 30, "P1001").size() == 4);

        say("doc_D003", "text:'电话问诊请保持畅通'");
        // A message from another doctor (D003) is not shown in this chat; it raises one
        // notification instead, whose intent opens the tab with index 1.
        await(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("刘洋", shadowOf(notice).getContentTitle().toString());
        assertEquals("电话问诊请保持畅通", shadowOf(notice).getContentText().toString());
        assertEquals(1, shadowOf(notice.contentIntent).getSavedIntent().getIntExtra("tab", 0));
        assertEquals(4, chat.messages.size());

        // A message from the system account, of type 110015, goes to the messages tab.
        say("tmihsysadmin", "ocRecId:'OC1001',t:110015,text:'李明医生已开具处方'");
        main.get().findViewById(MainActivity.TAB_IDS[2]).performClick();
        MsgFragment messages = (MsgFragment) main.get().fragments[2];
        await(() -> {
            // Each check advances the main looper by a second, so the list can refresh while await
            // polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !messages.msgListFragment.items.isEmpty()
                    && "李明医生已开具处方".equals(((ChatRecordsData) messages.msgListFragment.items.get(0)).getDesc());
        });
        // Still one notification, so the system message raised none of its own.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void ownMessageIsRecalledWithinTwoMinutesOnly() {
        openChat("OC1001", 3);
        typeAndSend("发错了");
        await(() -> last().getMscUniqueId() != null);
        menu(3, "撤回");
        // Recall sets the status to 4, and the row then shows the recall text in place of the
        // right panel.
        await(() -> last().getIsSuccess() == 4);
        ChatMessageHolder shown = (ChatMessageHolder) row(3);
        assertEquals("您撤回了一条消息", shown.recallText.getText().toString());
        assertEquals(View.GONE, shown.rightPanel.getVisibility());
        assertTrue(request("/im/poll?user=doc_D001&after=0&wait=0", null).contains("\"kind\":\"revoked\""));

        // the user's message of the records is 110 minutes old
        menu(1, "撤回");
        // The record at index 1 is older than the recall allows, so only a toast shows and its
        // status stays 0.
        assertEquals(app.getString(R.string.chat_pullback_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(0, chat.messages.get(1).getIsSuccess());
    }

    @Test
    public void textIsCopiedAndItsLinkOpens() {
        openChat("OC1001", 3);
        String link = "http://127.0.0.1:8765/html/pmprivacypolicy.html";
        say("doc_D001", "text:'说明见 " + link + "'");
        await(() -> chat.messages.size() == 4);
        menu(3, "复制");
        assertEquals("说明见 " + link, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        TextView text = row(3).itemView.findViewById(R.id.tv_text_chatmessage);
        // a tap runs the first clickable span under the finger
        ((Spanned) text.getText()).getSpans(8, 8, ClickableSpan.class)[0].onClick(text);
        Intent page = nextStarted();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        // The web screen gets the link in its "extra.url" extra.
        assertEquals(link, page.getStringExtra("extra.url"));
    }

    @Test
    public void cardRowsOfTheConsultation() {
        openChat("OC1001", 3);
        say("doc_D001", "t:501001,text:'问诊申请',d:{startTime:'1797500000',name:'张伟',sex:'男',age:'35',"
                + "inhosServicetypeName:'图文问诊',desc:'咳嗽三天',illSpanName:'一周内',hosFlagDesc:'未就诊',overTime:24,historyDesc:''}");
        say("doc_D001", "t:501002,text:'医生已接诊'");
        say("doc_D001", "t:501010,text:'问诊已结束',d:{time:'2026-12-18 10:00'}");
        say("doc_D001", "t:501006,text:'请评价',d:{title:'请评价',desc:'您对本次问诊满意吗'}");
        say("doc_D001", "t:501007,text:'通话结束',d:{callDuration:'00:00:00'}");
        say("doc_D001", "t:501003,text:'出院结算',d:{orgName:'市第一医院'}");
        say("doc_D001", "t:501004,text:'检验结果',d:{desc:'血常规结果已出'}");
        say("doc_D001", "t:501016,text:'处方'");
        // 3 records plus 8 cards make 11.
        await(() -> chat.messages.size() == 11);
        // a batch of messages is stored by parallel tasks: the rows are found by type
        Object[][] rows = {{501001, ConsultApplyHolder.class, R.id.tv_desc_chatconsultapply, "咳嗽三天"},
                {501002, ChatSystemPromptHolder.class, R.id.tv_text_chatsystempormpt, "医生已接诊"},
                {501010, ChatConsultEndHolder.class, R.id.tv_desc_chatconsultend, "问诊已结束"},
                {501006, ChatEndGuideHolder.class, R.id.tv_desc_chatconsultendguid, "您对本次问诊满意吗"},
                {501007, ChatHangupHolder.class, R.id.tv_text_chatconsulthangup, "未接通"},
                {501003, ChatCheckoutHolder.class, R.id.tv_orgname_checkout, "市第一医院"},
                {501004, ChatCheckResultHolder.class, R.id.tv_desc, "血常规结果已出"},
                {501016, ChatPrescHolder.class, R.id.tv_msgtime_chatconsultpresc, null}};
        for (Object[] card : rows) {
            int position = 0;
            while (chat.messages.get(position).getMsgType() != (Integer) card[0]) position++;
            RecyclerView.ViewHolder holder = row(position);
            assertEquals(card[1], holder.getClass());
            if (card[3] != null) {
                // The prescription card has no text to check. The hang-up card with duration
                // 00:00:00 shows "未接通".
                assertEquals(card[3], ((TextView) holder.itemView.findViewById((Integer) card[2])).getText().toString());
            }
        }
    }

    @Test
    public void phoneConsultationCallsInItsWindowAndTheHotlineDials() {
        // The phone consultation has no records; it shows the call button, and the text input is
        // hidden.
        openChat("OC1003", 0);
        assertEquals(View.VISIBLE, chat.tvPhoneChat.getVisibility());
        assertEquals(View.GONE, chat.input.getVisibility());
        chat.tvPhoneChat.performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        // outside the agreed time only a notice shows
        chat.inquiryInfo.getData().setCallEndTime("2020-01-01 10:00:00");
        shadowOf(Looper.getMainLooper()).idle();
        chat.tvPhoneChat.performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_dialog_hint)).getText().toString().startsWith("请在"));

        // The service call's first child asks for confirmation in a dialog, and its OK dials the
        // hotline number.
        chat.rlServiceCall.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_hint2).performClick();
        assertEquals("tel:00000", nextStarted().getDataString());
    }
}
