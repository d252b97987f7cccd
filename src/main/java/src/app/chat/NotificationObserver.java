/*
 * Creating the static instance registers it with MessageReceiver, which then calls update for each
 * observed change. update takes only ChatMesRec values and raises a system notification unless the
 * chat with that sender is already on screen, or the sender is the "tmihsysadmin" account or the
 * logged-in user. showNotification builds the channel on Android 8.0 and later, then a
 * notification whose tap opens the given activity class.
 */
package app.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;
import com.rallefen.ihpatient.main.activity.MainActivity;

import app.chat.message.MessageReceiver;
import app.ui.common.AppConfig;
import app.ui.common.Logger2;

import java.util.Observable;
import java.util.Observer;

/**
 * 收到聊天消息时弹出通知
 */
public class NotificationObserver implements Observer {
    /**
     * Each construction registers one more observer, so every extra instance adds its own copy of
     * each notification.
     */
    public static NotificationObserver instance = new NotificationObserver();

    public NotificationObserver() {
        MessageReceiver.getInstance().addObserver(this);
    }

    public static void showNotification(String title, String message, int id, Class<?> clazz) {
        NotificationManager manager = (NotificationManager) MApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The package name is the channel id, so every notification here shares one channel.
        String channelId = MApplication.appContext.getPackageName();
        // Channels exist only from API 26; older versions take priority and defaults from the
        // builder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "新的消息", NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MApplication.appContext, channelId);
        //点击通知的跳转
        Intent notifyIntent = new Intent(MApplication.appContext, clazz);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The target activity receives a "tab" extra of 1.
        notifyIntent.putExtra("tab", 1);
        // The request code is the notification id; FLAG_UPDATE_CURRENT replaces the extras of an
        // existing PendingIntent with the same code.
        PendingIntent pending = PendingIntent.getActivity(MApplication.appContext, id, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setContentIntent(pending);
        String format = title + ":" + message;
        builder.setTicker(format);
        builder.setWhen(System.currentTimeMillis());
        // -1 is Notification.DEFAULT_ALL: default sound, vibration and lights.
        builder.setDefaults(-1);
        //查看AppConfig里面的appTag
        builder.setSmallIcon("1162".equals(AppConfig.appTag) ? R.mipmap.ic_logo : R.mipmap.ic_logolg);
        builder.setPriority(4);
        //点击后自动取消通知
        builder.setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof MessageReceiver) {
            if (arg instanceof ChatMesRec) {
                ChatMesRec mes = (ChatMesRec) arg;
                if (mes != null) {
                    try {
                        // Notify when ChatActivity is not on top or shows another contact, and the
                        // sender is neither "tmihsysadmin" nor the user. Example: ChatActivity on
                        // top with currentTlsId A; a message from A shows nothing, one from B
                        // shows a notification.
                        if ((!ImSessionManager.isTopActivity(MApplication.appContext, ChatActivity.class.getName()) ||
                                !mes.getTlsId().equals(ChatActivity.currentTlsId)) && !mes.getTlsId().equals("tmihsysadmin")
                                && !mes.getTlsId().equals(MApplication.userInfo.getData().getUserIdSign())) {
                            CustomMsgJson msgJson = null;
                            try {
                                msgJson = MediaSessionCompat.r0(mes.getMsgContent(), CustomMsgJson.class);
                            } catch (Exception e) {
                                Logger2.logError("error:" + e.getMessage());
                            }
                            // The id is current millis cast to int, which may be negative but
                            // differs per millisecond, so notifications stack instead of replacing
                            // each other; an empty msgDesc falls back to a fixed prompt.
                            showNotification(msgJson.getS().getContactName(), TextUtils.isEmpty(mes.getMsgDesc()) ? "您有新的消息，请注意查看" : mes.getMsgDesc(), (int) System.currentTimeMillis(), MainActivity.class);
                        }
                    } catch (Exception e) {
                        // Any failure in the checks or while building the notification is logged
                        // here, and that message produces no notification.
                        Logger2.logError("error:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
