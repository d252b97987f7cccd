/*
 * Watches connectivity and publishes the current network state on the RxBus as sticky event 1000,
 * which CallModule passes on to its processor. A reading is taken on construction, on each
 * CONNECTIVITY_ACTION broadcast and on each bus event 4163. Each reading is converted, compared
 * with the last one on the single() scheduler, and posted only if it differs. lastNetworkInfo is
 * the only shared state, and only that scheduler reads or writes it.
 */
package com.valvirex.sdk.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.log.L;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valvirex.rxbus.BusEvent;
import com.valvirex.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

/**
 * 网络广播接收器
 */
public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkManager";
    /**
     * Last posted converted state; null until the first reading, so the first reading is always
     * posted.
     */
    private android.util.a_2 lastNetworkInfo;
    private final RxBus messageBus;
    private boolean registered;
    private Context context;

    @Inject
    public NetworkReceiver(Context ctx, RxBus messageBus) {
        this.messageBus = messageBus;
        // register uses the ctx argument directly. context must be assigned before
        // handleNetworkState, which returns early while it is null.
        register(ctx);
        this.context = ctx;
        handleNetworkState();

        // Event 4163 forces a fresh reading; the anonymous Consumer casts the raw Object to
        // BusEvent before handling it.
        messageBus.observe(4163)
            .subscribe(new Consumer() {
                public void onNext(BusEvent busEvent) {
                    L.i(TAG, "handleNetworkState: " + busEvent.toString());
                    handleNetworkState();
                }

                @Override
                public void accept(Object o) {
                    onNext((BusEvent) o);
                }
            }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());

    }

    /**
     * 调度网络状态
     *
     * @param networkState 状态信息
     */
    private void dispatchNetworkState(android.util.a_2 networkState) {
        sendNetworkState(networkState);
    }

    /**
     * 更新网络信息
     *
     * @param networkState 状态信息
     * @return 是否更新
     */
    private boolean updateNetworkInfo(android.util.a_2 networkState) {
        // Example: if the new state equals the stored one, isSame is true, the field is kept and
        // false is returned, so the filter drops the post. A first or different state replaces the
        // field and returns true.
        boolean isSame = lastNetworkInfo != null && lastNetworkInfo.equals(networkState);
        if (!isSame) {
            lastNetworkInfo = networkState;
        }
        return !isSame; //如果网络信息相同应该不同步信息
    }

    /**
     * 处理网络状态
     */
    public synchronized void handleNetworkState() {
        //如果当前上下文已经是空
        if (context == null) {
            L.e(TAG, "Context is null.");
            return;
        }
        // The method is synchronized, so readings from the constructor, broadcasts and event 4163
        // run one at a time. An exception from the system service is logged and swallowed, and
        // nothing is posted for that attempt. A null active network is still passed on for
        // conversion.
        try {
            //从系统服务中获得连接管理器
            ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //获得当前活动的网络信息
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            handleNetworkInfo(networkInfo);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "handleNetworkState exception, " + e.getMessage());
        }
    }

    /**
     * 接收到网络变更
     *
     * @param context 上下文
     * @param intent  消息
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        L.i(TAG, "onReceive called, context=" + context + ", intent=" + intent);
        //如果不是网络状态发生变化
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Broadcasts with any other action are ignored.
            return;
        }
        handleNetworkState();
    }

    /**
     * Conversion runs on the calling thread. The comparison and post move to Schedulers.single(),
     * so the read-then-write of lastNetworkInfo in updateNetworkInfo never runs on two threads at
     * once. Errors go to logError.
     */
    private void handleNetworkInfo(NetworkInfo networkInfo) {
        // update network information
        Observable
            .just(android.util.b_2.a(networkInfo))
            .observeOn(Schedulers.single())
            .filter(this::updateNetworkInfo)
            .subscribe(this::dispatchNetworkState, NetworkReceiver::logError, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    private static void logError(Throwable throwable) {
        L.i(TAG, "error: " + throwable.getMessage());
    }

    /**
     * 注册网络监听
     *
     * @param context 上下文
     */
    public void register(Context context) {
        registered = true;
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, intentFilter);
    }

    /**
     * 发送网络状态
     *
     * @param networkInfo 网络信息
     */
    public void sendNetworkState(android.util.a_2 networkInfo) {
        L.i(TAG, "sendNetworkState called, state=" + networkInfo);
        // Posted sticky with the converted state as payload; CallModule casts this payload when it
        // handles id 1000.
        messageBus.postSticky(BusEvent.obtain(1000, networkInfo));
    }

}
