package app.call.ui;

import android.log.L;

import com.valvirex.sdk.model.AIParam;
import com.jalrovik.sdk.sample.XyCallActivity;

/**
 * 收到AI参数后切到主线程，判断是否全屏显示。
 */
public final class AiParamConsumer implements f.b.m.b_2 {

    public final CallPresenter.CallPresenterListener holder;
    public final AIParam aiParam;
    public final boolean local;

    public AiParamConsumer(CallPresenter.CallPresenterListener holder, AIParam aiParam, boolean local) {
        this.holder = holder;
        this.aiParam = aiParam;
        this.local = local;
    }

    @Override
    public final void accept(Object object) {
        Integer state = (Integer) object;
        XyCallActivity activity = (XyCallActivity) holder.presenter.activity;
        L.i("XyCallActivity", "aiParam:" + aiParam);
        // A null parameter or a negative participant id is dropped; zero is accepted.
        if (aiParam != null && aiParam.getParticipantId() >= 0L) {
            // The emitted 0 is never read. It only triggers FullVideoInfoConsumer.
            f.b.e_2.j(0)
                    .m(f.b.k.a.a_2.a())
                    .n(new FullVideoInfoConsumer(activity, local, aiParam), f.b.n.b.a_2.b, f.b.n.b.a_2.a_5, f.b.n.b.a_2.a_6);
        }
    }

}
