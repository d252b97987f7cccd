/*
 * On each emitted Integer, this consumer shows the network quality level captured at construction
 * on the call screen's network icon.
 */
package app.call.ui;

import android.widget.ImageView;

import com.jalrovik.sdk.sample.XyCallActivity;

/**
 * 根据网络等级（1-4）更新网络状态图标。
 */
public final class NetworkStateConsumer implements io.reactivex.functions.Consumer<Object> {

    public final CallPresenter.CallPresenterListener holder;
    public final int level;

    @Override
    public final void accept(Object object){
        CallPresenter.CallPresenterListener listener = this.holder;
        int level = this.level;
        Integer state = (Integer)object;
        ImageView view = ((XyCallActivity)listener.presenter.activity).networkStateIcon;

        // If the activity has no network icon, nothing happens.
        if (view != null){
            // Levels 1 to 4 each map to one drawable. Any other level, such as 0 or 5, matches no
            // case and leaves the current icon as it is.
            switch (level){
                case 1:
                    view.setImageResource(DrawableIds.network_state_one);
                    break;
                case 2:
                    view.setImageResource(DrawableIds.network_state_two);
                    break;
                case 3:
                    view.setImageResource(DrawableIds.network_state_three);
                    break;
                case 4:
                    view.setImageResource(DrawableIds.network_state_four);
            }
        }
    }

    public NetworkStateConsumer(CallPresenter.CallPresenterListener holder, int level){
        this.holder = holder;
        this.level = level;
    }
}
