/*
 * Shows one chat conversation between the user and a counterpart, keeps a local database copy of
 * the history, and pages older messages in from that copy or from the server. start() packs the
 * ids as string extras, and onCreate parses them through initData. onCreate then runs contactTask
 * on a worker thread to save the contact, build msgBuilder, and read the newest local send time
 * and the first local batch. That task finally posts loadChatTip and loadChats back to the UI
 * thread. The messages list is shared with ChatAdapter, so every change to it is followed by
 * notifyDataSetChanged. Picked images travel through SaveMediaTask, then MediaUploadRunnable, then
 * an upload callback that reports status through updateMessageStatus; onNewIntent reruns the same
 * setup on this instance for new extras.
 */
package com.rallefen.ihpatient.chat.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.bean.ChatContact;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.ChatRecordsData;
import com.rallefen.ihpatient.chat.bean.ChatTopTip;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;
import com.rallefen.ihpatient.chat.bean.FileUpload;
import com.rallefen.ihpatient.chat.view.ChatInput;
import com.rallefen.ihpatient.chat.view.MarqueeText;
import com.rallefen.ihpatient.chat.view.VoiceSendingView;
import com.rallefen.ihpatient.common.bean.ReturnBase;
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.common.view.MSwipRefreshLayout;
import com.rallefen.ihpatient.main.bean.MsgListBean;

import app.core.BaseActivity;
import chat.adapter.ChatAdapter;
import app.chat.callback.ChatRecordInsertLogTask;
import app.chat.callback.HotlineDialClickListener;
import app.chat.AudioRecorder;
import app.chat.ChatConstants;
import app.chat.ChatMessageFactory;
import app.chat.message.MessageReceiver;
import app.chat.message.MessageSender;
import app.chat.message.notify.ChatView;
import db.local.dao.ChatDao;
import app.ui.common.ApiUrls;
import app.ui.common.Logger2;
import app.ui.common.ThreadUtils;
import app.ui.floating.FloatButton;
import util.text.LogMessageBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天主界面
 */
public class ChatActivity extends BaseActivity implements ChatView {


    /**
     * Passed to FloatButton.attach in initView together with the call-service icon and a
     * HotlineDialClickListener.
     */
    @BindView(R.id.rl_servicecall_chat)
    public RelativeLayout rlServiceCall;
    @BindView(R.id.tv_titlebar_title)
    public TextView tvTitle;
    /**
     * Pull-to-refresh container; its indicator is switched off by the local-paging branch of the
     * refresh handler or by loadChats in its onFinish.
     */
    @BindView(R.id.msrl_chat)
    public MSwipRefreshLayout mSwip;
    @BindView(R.id.mrv_chat)
    public RecyclerView mRv;
    @BindView(R.id.input_chat)
    public ChatInput input;
    @BindView(R.id.ll_bottom_chat)
    public LinearLayout llBottom;
    @BindView(R.id.ll_top_tip)
    public LinearLayout llTip;
    @BindView(R.id.mqr_tip_chat)
    public MarqueeText marqueeText;
    @BindView(R.id.layout_endtip)
    public LinearLayout layoutEndTip;
    @BindView(R.id.btn_toevalute)
    public Button btnToEvalute;
    @BindView(R.id.tv_enterroom_chat)
    public TextView tvEnterRoom;
    /**
     * Quick-button strip that initView shows for ocStatus 3 with serviceType 2 or 3; the list
     * touch handler also shows it again for ocStatus 3 with serviceType 1.
     */
    @BindView(R.id.hsv_bottom_quickbtn_chat)
    public HorizontalScrollView hSv;
    /**
     * Its text and text color are switched by setVoiceHint.
     */
    @BindView(R.id.voice_sending_chat)
    public VoiceSendingView voiceSendingView;
    @BindView(R.id.tv_phone_chat)
    public TextView tvPhoneChat;

    /**
     * 当前页面的缓存
     */
    public ArrayList<ChatMesRec> messages = new ArrayList<>();
    /**
     * Built over messages in onCreate, so it draws whatever that list holds; each change to
     * messages is followed by notifyDataSetChanged.
     */
    public ChatAdapter adapter;
    public AudioRecorder chatSession = new AudioRecorder();
    /**
     * 本地最后一条消息的时间
     */
    public long lastSendTime;
    /**
     * 本地最近的消息记录
     */
    public ArrayList<ChatMesRec> historyRecords;
    /**
     * 当前联系人数据库ID
     */
    public int contactId;
    /**
     * 自己
     */
    public CustomMsgJson.Contact selfContact;
    /**
     * 对方
     */
    public CustomMsgJson.Contact toContact;
    /**
     * 会话账号标识
     */
    public String tlsId;
    /**
     * Taken from the orgId extra and passed to ChatMessageFactory; onActivityResult reads the
     * factory's copy back as msgBuilder.orgId.
     */
    public String orgId;
    /**
     * 业务类型ID
     */
    public int busTypeId;
    /**
     * 会话ID
     */
    public String ocRecId;
    public String roomNum;
    public String roomPwd;
    /**
     * 服务类型
     */
    public int serviceType;
    /**
     * 会话状态
     */
    public int ocStatus;
    /**
     * Holds the last successful response of loadChatTip.
     */
    public ChatTopTip inquiryInfo;
    /**
     * 构建器
     */
    public ChatMessageFactory msgBuilder;
    /**
     * 数据库操作
     */
    public ChatDao chatDb;
    /**
     * 记录当前会话的tlsId
     */
    public static String currentTlsId;
    /**
     * True only after loadChats, on the newest page, finds that page's last mscUniqueId among
     * historyRecords. While it is true, pull-to-refresh pages from the local database instead of
     * the server. It is reset when a local page comes back empty and in onNewIntent.
     */
    public boolean hasLocalHistory = false;

    /**
     * Registered with the MessageReceiver singleton for this tlsId, counterpart and ocRecId.
     * refreshMessage sends through it, onNewIntent replaces it, and onDestroy removes it.
     */
    public MessageSender chatObserver;
    /**
     * Registered for ChatConstants.chatKey in onCreate and unregistered in onDestroy.
     */
    public ChatBroadcastReceiver chatReceiver;
    /**
     * Kept so onNewIntent can run the same setup again; it reads the fields when it runs, so a
     * rerun uses the values initData has just stored.
     */
    private Runnable contactTask;

    /**
     * Extras hold only strings. busTypeId, inhosServicetypeId and newOcStatus must be decimal text
     * because initData parses them with Integer.parseInt, and a parse failure skips every
     * assignment after it. The counterpart's values go under the to* keys. myPid goes under pid,
     * which becomes selfContact's real id; personId is stored under mid, which initData does not
     * read.
     */
    public static void start(Context context, String orgId, String tlsId, String orgRoleId, String orgPid, String orgName, String orgHead
            , String busTypeId, String ocRecId, String roomNum, String roomPwd, String inhosServicetypeId, String newOcStatus
            , String personId, String myPid, String personName, String personHead) {
        Intent intent = new Intent(context, ChatActivity.class);
        //目标
        intent.putExtra("orgId", orgId);
        intent.putExtra("tlsId", tlsId);
        intent.putExtra("toLoginRoleId", orgRoleId);
        intent.putExtra("toRealId", orgPid);
        intent.putExtra("toName", orgName);
        intent.putExtra("toImageId", orgHead);
        intent.putExtra("busTypeId", busTypeId);
        intent.putExtra("ocRecId", ocRecId);
        intent.putExtra("roomNum", roomNum);
        intent.putExtra("roomPwd", roomPwd);
        intent.putExtra("inhosServicetypeId", inhosServicetypeId);
        intent.putExtra("newOcStatus", newOcStatus);
        //自己
        intent.putExtra("mid", personId);
        intent.putExtra("pid", myPid);
        intent.putExtra("memberName", personName);
        intent.putExtra("memFileId", personHead);
        // Required because context may be a non-Activity context, which can only start an activity
        // in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * Order matters here. initData must fill tlsId, ocRecId and both contacts before MessageSender
     * and contactTask use them. contactTask must finish before loadChats runs, because loadChats
     * reads contactId and historyRecords.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.logDebug("onCreate");
        LinearLayoutManager lm = new LinearLayoutManager(this);
        mRv.setLayoutManager(lm);
        chatDb = new ChatDao(this);
        chatReceiver = new ChatBroadcastReceiver();
        registerReceiver(chatReceiver, new IntentFilter(ChatConstants.chatKey));
        initData();
        adapter = new ChatAdapter<>(this, messages);
        mRv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Returns false so the touch still reaches the list's own scrolling. Only in the ocStatus
        // 3, serviceType 1 layout does a press collapse the input panel and keyboard and bring
        // back the quick-button strip.
        mRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (ocStatus == 3 && serviceType == 1) {
                            input.resetInputLayout();
                            input.hideKeyboard();
                            hSv.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                return false;
            }
        });
        mSwip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //本地加载
                if (hasLocalHistory) {
                    Logger2.logDebug("本地加载--------------------");
                    //先从本地记录中分页加载 本地加载完毕后再采取网络加载模式
                    ThreadUtils.runOnThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the number of items already listed and 15, matching the first
                            // local read in contactTask, which passes 0 and 15. It runs on a
                            // worker thread because it queries the database.
                            final ArrayList<ChatMesRec> older = chatDb.queryMesrecs(contactId, lastSendTime, adapter.getItemCount(), 15, selfContact.getRealId());
                            if (older.size() > 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSwip.setRefreshing(false);
                                        messages.addAll(0, older);
                                        adapter.notifyDataSetChanged();
                                        // Keeps the previously first message in view: after 15
                                        // rows are prepended, that message moves from index 0 to
                                        // 15, which is older.size().
                                        mRv.scrollToPosition(older.size());
                                    }
                                });
                            } else {
                                // Local history is used up, so this refresh and every later one go
                                // to the server, starting before the oldest listed message.
                                hasLocalHistory = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posted to the UI thread; loadChats then stops the
                                        // refresh indicator in its onFinish.
                                        loadChats(messages.get(0).getMscUniqueId());
                                    }
                                });
                            }
                        }
                    });
                } else {
                    Logger2.logDebug("网络加载--------------------");
                    // With an empty list an empty id is sent, which loadChats treats as the
                    // newest-page case through TextUtils.isEmpty.
                    loadChats(messages.size() > 0 ? messages.get(0).getMscUniqueId() : "");
                }
            }
        });
        input.setChatView(this);
        //消息观察者
        chatObserver = new MessageSender(this, tlsId, toContact.getRealId(), ocRecId);
        MessageReceiver.getInstance().addObserver(chatObserver);
        //init chat message factory
        ThreadUtils.runOnThread(contactTask = new Runnable() {
            @Override
            public void run() {
                ChatContact contact = new ChatContact();
                contact.setTlsId(tlsId);
                contact.setLoginRoleId(toContact.getLoginRoleId());
                contact.setRealId(toContact.getRealId());
                contact.setImageId(toContact.getImageId());
                contact.setContactName(toContact.getContactName());
                // saveContact returns the database id that this conversation's records, queries
                // and msgBuilder are keyed by.
                contactId = chatDb.saveContact(contact);
                msgBuilder = new ChatMessageFactory(orgId, busTypeId, ocRecId, selfContact, toContact, contactId, tlsId);
                //读取当前联系人本地最后一条消息的时间
                Cursor cursor = null;
                long maxTime = 0L;
                try {
                    chatDb.acquireDatabase();
                    // Asks for the largest SEND_TIME stored for this contact; if the query throws,
                    // the error is only logged and maxTime stays 0.
                    cursor = chatDb.database.rawQuery("select max(SEND_TIME) sendTime from T_HOSOA_CHAT_MESREC where CONTACT_ID='"
                            + contactId + "'", null);
                    while (cursor.moveToNext()) {
                        maxTime = cursor.getLong(cursor.getColumnIndex("sendTime"));
                    }
                } catch (Exception e) {
                    Logger2.logError("error:" + e.getMessage());
                } finally {
                    chatDb.closeCursor(cursor);
                    chatDb.releaseDatabase();
                }
                // lastSendTime anchors both the initial local read below and the later local pages
                // in the refresh handler.
                lastSendTime = maxTime;
                //从数据库查找当前联系人的消息列表
                historyRecords = chatDb.queryMesrecs(contactId, lastSendTime, 0, 15, selfContact.getRealId());
                Logger2.logDebug(LogMessageBuilder.newBuilder("listChats:").append(historyRecords.size()).toString());

                //切回主线程加载会话提示和聊天记录
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadChatTip();
                        loadChats(null);
                    }
                });
            }
        });
        // Runs at once on the UI thread, without waiting for contactTask.
        markRead();
    }

    /**
     * 读取会话进度的状态
     */
    public final void loadChatTip() {
        // Builds the tip address from ApiUrls.ocInfoUrl, ocRecId and "/tip".
        String url = LogMessageBuilder.concat(new StringBuilder().append(ApiUrls.ocInfoUrl), ocRecId, "/tip");
        ParamsBuild build = new ParamsBuild(this, url);
        RequestUtils.getInstance(this).get(build, new RequestUtils.CallBack(ChatTopTip.class, this) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object obj) {
                ChatTopTip body = (ChatTopTip) obj;
                llTip.setVisibility(View.VISIBLE);
                // ocStatus is replaced with the server's value, while serviceType keeps the launch
                // extra; initView below branches on both.
                ocStatus = body.getData().getOcStatus();
                inquiryInfo = body;

                // The banner text is chosen by the server's service type and is set only when the
                // needed times are present. substring(0, 16) keeps date and minutes and
                // substring(11, 16) keeps only HH:mm; for example, text shaped yyyy-MM-dd HH:mm:ss
                // loses just the seconds in the first case. With any other type or a missing time,
                // the banner keeps its previous text.
                if (body.getData().getInhosServicetypeId() == 1 && body.getData().getEndTime() != null) {
                    marqueeText.setText(LogMessageBuilder.newBuilder("\u5f53\u524d\u95ee\u8bca\u5c06\u4e8e ").append(body.getData().getEndTime().substring(0, 16)).append(" \u7ed3\u675f").toString());
                } else if (body.getData().getInhosServicetypeId() == 2 && body.getData().getVideoTime() != null) {
                    marqueeText.setText(LogMessageBuilder.newBuilder("\u89c6\u9891\u95ee\u8bca\u65f6\u95f4\u4e3a ").append(body.getData().getVideoTime().substring(0, 16)).append("\uff0c\u8bf7\u7559\u610f\u89c6\u9891\u65f6\u95f4").toString());
                } else if (body.getData().getInhosServicetypeId() == 3 && body.getData().getCallStartTime() != null && body.getData().getCallEndTime() != null) {
                    marqueeText.setText(LogMessageBuilder.newBuilder("\u7535\u8bdd\u95ee\u8bca\u65f6\u95f4\u4e3a ").append(body.getData().getCallStartTime().substring(0, 16)).append("-").append(body.getData().getCallEndTime().substring(11, 16)).toString());
                }
                // Runs after every successful tip, so the bottom area follows the latest status;
                // onActivityResult with request code 0 triggers this path again.
                initView();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Lays out the bottom area from ocStatus and serviceType. Status 3 shows the bottom bar with
     * the text input (type 1), the room entry plus quick buttons (type 2), or the phone line plus
     * quick buttons (type 3); other types leave those children unchanged. Any other status hides
     * the bottom bar, tip and evaluate button, shows the end tip for 4, 5 and 6, and shows the
     * evaluate button only for 4.
     */
    private void initView() {
        Logger2.logDebug("=========initView" + ocStatus);
        // Called on every initView, so each successful loadChatTip calls FloatButton.attach again.
        FloatButton.attach(this, false, 125, rlServiceCall, R.mipmap.icon_callservice, new HotlineDialClickListener(this));
        // Hidden first so the end tip ends up visible only for statuses 4 to 6.
        layoutEndTip.setVisibility(View.GONE);
        if (ocStatus == 3) {
            llBottom.setVisibility(View.VISIBLE);
            if (serviceType == 1) {
                tvPhoneChat.setVisibility(View.GONE);
                input.setVisibility(View.VISIBLE);
                tvEnterRoom.setVisibility(View.GONE);
            } else if (serviceType == 2) {
                input.setVisibility(View.GONE);
                hSv.setVisibility(View.VISIBLE);
                tvEnterRoom.setVisibility(View.VISIBLE);
                tvPhoneChat.setVisibility(View.GONE);
            } else if (serviceType == 3) {
                input.setVisibility(View.GONE);
                hSv.setVisibility(View.VISIBLE);
                tvPhoneChat.setVisibility(View.VISIBLE);
                tvEnterRoom.setVisibility(View.GONE);
            }
        } else {
            llBottom.setVisibility(View.GONE);
            llTip.setVisibility(View.GONE);
            btnToEvalute.setVisibility(View.GONE);
            if (ocStatus == 4 || ocStatus == 5 || ocStatus == 6) {
                layoutEndTip.setVisibility(View.VISIBLE);
                //待评价
                if (ocStatus == 4)
                    btnToEvalute.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化数据
     */
    public final void initData() {
        // All reads share one try. The first exception, for example a non-numeric busTypeId, is
        // logged and skips the rest, so ocRecId, serviceType, ocStatus, currentTlsId and the title
        // keep their previous values.
        try {
            Logger2.logDebug("initData:" + getIntent().getDataString());
            //自己
            selfContact = new CustomMsgJson.Contact();
            // The own login role id is fixed at "1", whereas the counterpart's comes from the
            // extras.
            selfContact.setLoginRoleId("1");
            selfContact.setRealId(getIntent().getStringExtra("pid"));
            selfContact.setContactName(getIntent().getStringExtra("memberName"));
            selfContact.setImageId(getIntent().getStringExtra("memFileId"));
            //对方
            toContact = new CustomMsgJson.Contact();
            toContact.setLoginRoleId(getIntent().getStringExtra("toLoginRoleId"));
            toContact.setRealId(getIntent().getStringExtra("toRealId"));
            toContact.setContactName(getIntent().getStringExtra("toName"));
            toContact.setImageId(getIntent().getStringExtra("toImageId"));
            //公共
            orgId = getIntent().getStringExtra("orgId");
            tlsId = getIntent().getStringExtra("tlsId");
            busTypeId = Integer.parseInt(getIntent().getStringExtra("busTypeId"));
            ocRecId = getIntent().getStringExtra("ocRecId");
            Logger2.logInfo("=================ocRecId" + ocRecId);
            roomNum = getIntent().getStringExtra("roomNum");
            roomPwd = getIntent().getStringExtra("roomPwd");
            serviceType = Integer.parseInt(getIntent().getStringExtra("inhosServicetypeId"));
            ocStatus = Integer.parseInt(getIntent().getStringExtra("newOcStatus"));
            // Static, so it outlives this instance; onDestroy sets it back to null.
            currentTlsId = tlsId;
            //title
            tvTitle.setText(toContact.getContactName());
        } catch (Exception e)
        {
            Logger2.logDebug(LogMessageBuilder.newBuilder("error").append(e.getMessage()).toString());
            e.printStackTrace();
        }
    }

    /**
     * 从服务器获取聊天记录列表
     *
     * @param mscUniqueid 分页起始消息ID，为空时加载最新记录
     */
    public final void loadChats(String mscUniqueid) {
        Logger2.logDebug("getChats-mscUniqueid:" + mscUniqueid);
        ParamsBuild build = new ParamsBuild(this, ApiUrls.chatsUrl);
        build.addStr("id", toContact.getRealId());
        build.addStr("pid", selfContact.getRealId());
        // The same 15 used for each local batch.
        build.addStr("limit", String.valueOf(15));
        build.addStr("loginRoleId", "3");
        build.addStr("mscUniqueid", mscUniqueid);
        RequestUtils.getInstance(this).get(build, new ChatInsertCallback(MsgListBean.class, this) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object obj) {
                MsgListBean body = (MsgListBean) obj;
                try {
                    ArrayList<ChatMesRec> records = new ArrayList<>();
                    for (int k = 0; k < body.getData().getData().size(); k++) {
                        ChatRecordsData rd = body.getData().getData().get(k);
                        ChatMesRec rec = new ChatMesRec();
                        rec.setContactId(contactId);
                        rec.setTlsId(rd.getFromAccount());
                        // isMineFlag 1 becomes msgFrom 0, and any other value becomes msgFrom 1.
                        rec.setMsgFrom(rd.getIsMineFlag() == 1 ? 0 : 1);
                        rec.setMsgType(rd.getMsgJson().getT());
                        // sendTime must be numeric text. A parse error jumps to the catch below,
                        // so none of this page is listed, though rows already handed to
                        // ChatRecordInsertLogTask are still queued.
                        rec.setSendTime(Long.parseLong(rd.getSendTime()));
                        rec.setMsgContent(rd.getMsgContent());
                        //已读
                        rec.setReadStatus(1);
                        //已播放
                        rec.setPlayStatus(1);
                        rec.setIsSuccess(rd.getIsSuccess());
                        rec.setMscUniqueId(rd.getMscUniqueid());
                        rec.setModeId(busTypeId);
                        rec.setRecId(ocRecId);
                        rec.setPid(selfContact.getRealId());
                        //插入或更新
                        ThreadUtils.runOnThread(new ChatRecordInsertLogTask(this, rec));
                        records.add(rec);
                    }
                    //从服务器获取的那部分消息，需要按时间正序添加到消息列表，在刷新成功后滚动到最新的消息上，保证能够看到全部的新消息
                    if (records.size() > 0) {
                        // A null or empty id marks the newest page. If that page's last record
                        // matches any local record by mscUniqueId, the two histories overlap and
                        // later refreshes read locally first. For example, a page ending with
                        // record X, where historyRecords also holds X, sets hasLocalHistory.
                        if (TextUtils.isEmpty(mscUniqueid)) {
                            if (historyRecords.size() > 0) {
                                ChatMesRec record = records.get(records.size() - 1);
                                for (ChatMesRec ltRecord : historyRecords) {
                                    if (record.getMscUniqueId().equals(ltRecord.getMscUniqueId())) {
                                        hasLocalHistory = true;
                                        break;
                                    }
                                }
                            }
                            //需从尾部添加 保证头尾有序
                            messages.addAll(records);
                        } else {
                            //首部添加
                            messages.addAll(0, records);
                        }
                        adapter.notifyDataSetChanged();
                        if (TextUtils.isEmpty(mscUniqueid)) {
                            // For the newest page, jump to the bottom. For an older page, jump to
                            // index records.size(), where the message that was first before the
                            // prepend now sits.
                            mRv.scrollToPosition(adapter.getItemCount() - 1);
                        } else {
                            mRv.scrollToPosition(records.size());
                        }
                    }
                } catch (Exception e) {//不抛出异常
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                //停止刷新
                mSwip.setRefreshing(false);
            }
        });
    }

    /**
     * 更新已读取的消息
     */
    public final void markRead() {
        Logger2.logDebug(LogMessageBuilder.newBuilder("ocRecId:").append(ocRecId).toString());
        // PUTs to msgStatusUpdateUrl with ocRecId added through addUri and an empty mscUniqueid;
        // on success it sends a broadcast with action ChatConstants.userKey.
        ParamsBuild build = new ParamsBuild(this, ApiUrls.msgStatusUpdateUrl);
        build.addUri(ocRecId);
        build.addStr("mscUniqueid", "");
        RequestUtils.getInstance(this).put(build, new RequestUtils.CallBack(ReturnBase.class, this) {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object obj) {
                ReturnBase body = (ReturnBase) obj;
                sendBroadcast(new Intent(ChatConstants.userKey));
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 发送普通消息
     *
     * @param record  本地消息记录
     * @param message 消息体
     */
    public void refreshMessage(ChatMesRec record, CustomMsgJson message) {
        // Redraws the list first, then passes the record and message to chatObserver to send.
        adapter.notifyDataSetChanged();
        chatObserver.sendChatMessage(record, message);
    }

    /**
     * 更新单条消息状态
     *
     * @param record 本地消息对象
     */
    public final synchronized void updateMessageStatus(ChatMesRec record) {
        try {
            // Finds the first listed message with the same mesrecId and copies only isSuccess onto
            // it. With no match, a null list or any exception, nothing changes. The method is
            // synchronized on this activity, and FileUploadCallBack calls it after marking a
            // record failed.
            int track = record.getMesrecId();
            int position = -1;
            if (messages != null) {
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).getMesrecId() == track) {
                        position = i;
                        break;
                    }
                }
            }
            if (position >= 0) {
                messages.get(position).setIsSuccess(record.getIsSuccess());
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            //忽略
        }
    }

    /**
     * 设置录音提示状态
     */
    public void setVoiceHint(boolean tag) {
        VoiceSendingView voiceSendingView = this.voiceSendingView;
        // true shows chat_up_finger in color t40; false shows chat_loosen_finger in t30.
        if (tag) {
            voiceSendingView.voiceSendingText.setText(R.string.chat_up_finger);
            voiceSendingView.voiceSendingText.setTextColor(voiceSendingView.context.getColor(R.color.t40));
        } else {
            voiceSendingView.voiceSendingText.setText(R.string.chat_loosen_finger);
            voiceSendingView.voiceSendingText.setTextColor(voiceSendingView.context.getColor(R.color.t30));
        }
    }

    /**
     * 选择图片回调处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here; super is called afterwards for every result.
        if (resultCode == RESULT_OK) {
            if (requestCode == 300) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    for (LocalMedia media : selectList) {
                        Logger2.logDebug(LogMessageBuilder.newBuilder("\u538b\u7f29::").append(media.getCompressPath()).toString());
                        Logger2.logDebug("\u539f\u56fe::" + media.getPath());
                        Logger2.logDebug("\u88c1\u526a::" + media.getCutPath());
                        Logger2.logDebug("\u7c7b\u578b::" + media.getPictureType());
                        Logger2.logDebug("\u7c7b\u578b::" + media.getDuration());
                        //构建未包含URL的消息体 用于显示在消息窗口中
                        CustomMsgJson message = new CustomMsgJson();
                        message.setO(msgBuilder.orgId);
                        message.setP(msgBuilder.selfContact.getRealId());
                        message.setBusTypeId(msgBuilder.busTypeId);
                        message.setOcRecId(msgBuilder.ocRecId);
                        message.setS(msgBuilder.selfContact);
                        message.setR(msgBuilder.toContact);
                        message.setT(401002);
                        // fileId holds the local path here, the same media.getPath() that
                        // MediaUploadRunnable uploads.
                        message.getD().put("fileId", media.getPath());
                        // Saving touches the database, so it runs through ThreadUtils.runOnThread;
                        // SaveMediaTask then posts the upload back with runOnUiThread.
                        ThreadUtils.runOnThread(new SaveMediaTask(this, message, media));
                    }
                }
            } else if (requestCode == 400) {
                // Request 400 appends the returned speech text extra to the current input.
                String content = data.getStringExtra("RallefenSpeechResult");
                input.messageInput.append(content);
            } else if (requestCode == 0) {//重新读取会话状态
                loadChatTip();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The callback of a chat records page; its rows are saved through ChatRecordInsertLogTask.
     */
    public abstract class ChatInsertCallback extends RequestUtils.CallBack {
        /**
         * Exposes the enclosing activity to whatever receives this callback, since loadChats
         * passes the callback itself as this.
         */
        public final ChatActivity activity = ChatActivity.this;

        public ChatInsertCallback(Class<?> bean, Context context) {
            super(bean, context);
        }
    }

    public class ChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getIntExtra("flag", 0);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate's registrations; the null checks cover a run where they were never
        // created.
        super.onDestroy();
        if (chatReceiver != null)
            unregisterReceiver(chatReceiver);
        if (chatObserver != null)
            MessageReceiver.getInstance().deleteObserver(chatObserver);
        currentTlsId = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reuses this screen for a new conversation. setIntent must come before initData so that
        // initData reads the new extras.
        super.onNewIntent(intent);
        Logger2.logDebug("=========onNewIntent");
        setIntent(intent);
        initData();
        // Only ocRecId is patched into the existing msgBuilder now; the rerun of contactTask below
        // replaces msgBuilder with one built from all the new values.
        msgBuilder.ocRecId = ocRecId;
        if (chatObserver != null)
            MessageReceiver.getInstance().deleteObserver(chatObserver);
        chatObserver = new MessageSender(this, tlsId, toContact.getRealId(), ocRecId);
        MessageReceiver.getInstance().addObserver(chatObserver);
        // The list is emptied and local paging is switched off. contactTask then reloads the
        // contact, local history, tip and first server page, as in onCreate.
        hasLocalHistory = false;
        messages.clear();
        adapter.notifyDataSetChanged();
        ThreadUtils.runOnThread(contactTask);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the screen starts, every notification this app has posted is cancelled.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * 上传文件
     *
     * @param fileType 类型
     * @param message  消息体
     * @param record   本地消息记录
     */
    public void uploadFile(String fileType, CustomMsgJson message, ChatMesRec record) {
        // fileId in the message data must hold a local path, which is added with addFile as "file"
        // next to fileType. FileUploadCallBack then handles progress, failure and the returned id
        // for this message and record.
        Logger2.logDebug(LogMessageBuilder.newBuilder("fileId=").append(message.getD().get("fileId").toString()).toString());
        ParamsBuild build = new ParamsBuild(this, ApiUrls.fileUploadUrl);
        build.addStr("fileType", fileType);
        //如果是上传文件的参数格式，选择该方法
        build.addFile("file", message.getD().get("fileId").toString());
        RequestUtils.getInstance(this).post(build, new FileUploadCallBack(this, FileUpload.class, this, fileType, message, record));
    }

}
