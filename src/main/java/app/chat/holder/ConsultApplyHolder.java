/*
 * Renders a consultation-request card in the chat. bind turns the message content into a
 * CustomMsgJson with MediaSessionCompat.r0, fills the text views from keyed values of
 * customMsg.getD(), and hands the fileIds value to the nested grid adapter. The adapter's
 * imagePaths list is the state bind and the adapter share: bind swaps it and calls
 * notifyDataSetChanged, and each thumbnail tap builds the viewer list from it. Any exception while
 * binding or building a cell is caught and logged. The views after the failing step keep whatever
 * they showed before.
 */
package app.chat.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.common.DisplayUtils2;
import app.ui.common.ImageLoader;
import app.ui.common.Logger2;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;
import com.rallefen.ihpatient.common.view.MGridView;
import com.rallefen.ihpatient.common.view.RImageView;
import com.rallefen.ihpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.ihpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.ihpatient.picturevideoviewer.bean.PicOrVideoItemBean;

import java.util.ArrayList;

/**
 * A holder is created once per card view and rebound many times, so every bind must overwrite each
 * view it uses.
 */
public class ConsultApplyHolder extends ChatViewHolder {

    public RImageView avatarView;
    public TextView startTimeView;
    public TextView patientInfoView;
    public TextView serviceTypeView;
    public TextView descView;
    public TextView illSpanView;
    public TextView hosFlagView;
    public LinearLayout historyContainer;
    public TextView historyView;
    public TextView waitTimeView;
    public MGridView imageGrid;
    /**
     * Created in the constructor and reused across binds; only its imagePaths list changes between
     * messages.
     */
    public ImageGridAdapter imageAdapter;
    /**
     * Replaced on every bind, so it always reflects the most recently bound message.
     */
    public CustomMsgJson customMsg;

    /**
     * Looks up every child view once so bind only sets content. The grid gets its adapter here, so
     * a later bind only has to swap the adapter's list.
     */
    public ConsultApplyHolder(Context context, View view) {
        super(context, view);
        avatarView = (RImageView) view.findViewById(R.id.riv_lefthead_chatconsultapply);
        startTimeView = (TextView) view.findViewById(R.id.tv_starttime_chatconsultapply);
        patientInfoView = (TextView) view.findViewById(R.id.tv_patientinfo_chatconsultapply);
        serviceTypeView = (TextView) view.findViewById(R.id.tv_servicetype_chatconsultapply);
        descView = (TextView) view.findViewById(R.id.tv_desc_chatconsultapply);
        illSpanView = (TextView) view.findViewById(R.id.tv_illspan_chatconsultapply);
        hosFlagView = (TextView) view.findViewById(R.id.tv_hosflagdesc_chatconsultapply);
        historyContainer = (LinearLayout) view.findViewById(R.id.ll_historydesc_chatconsultapply);
        historyView = (TextView) view.findViewById(R.id.tv_historydesc_chatconsultapply);
        waitTimeView = (TextView) view.findViewById(R.id.tv_text_chatwaittime);
        imageGrid = (MGridView) view.findViewById(R.id.mgv_consultapply_chat);
        imageAdapter = new ImageGridAdapter(context);
        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    public void bind(ChatMesRec rec, boolean isShowTime) {
        // A missing key makes toString throw on null, and a value of the wrong type makes a cast
        // throw. Either way control jumps to the catch and the remaining views are not updated.
        try
        {
            // Every later line reads customMsg, so this must run first; if it throws, nothing on
            // the card changes.
            customMsg = MediaSessionCompat.r0(rec.getMsgContent(), CustomMsgJson.class);
            // The avatar is the logged-in user's file id from MApplication.userInfo, not a value
            // carried in the message.
            selfImageLoader.displayWithAuth(avatarView,MApplication.userInfo.getData().getFileId());
            // The label reads "Start time " followed by the startTime value passed through
            // MediaSessionCompat.r2.
            startTimeView.setText("开始时间 " + MediaSessionCompat.r2(customMsg.getD().get("startTime").toString()));
            // Joined with " | ", e.g. name "A", sex "F", age "30" gives "A | F | 30".
            patientInfoView.setText(customMsg.getD().get("name").toString() + " | " + customMsg.getD().get("sex").toString() + " | " + customMsg.getD().get("age").toString());
            serviceTypeView.setText(customMsg.getD().get("inhosServicetypeName").toString());
            descView.setText(customMsg.getD().get("desc").toString());
            illSpanView.setText(customMsg.getD().get("illSpanName").toString());
            hosFlagView.setText(customMsg.getD().get("hosFlagDesc").toString());
            // overTime is cast, not parsed, so it must arrive as a Double; intValue truncates, so
            // 24.0 gives 24 and 1.5 gives 1.
            int overTime=((Double)customMsg.getD().get("overTime")).intValue();
            // The text asks the user to wait for the doctor to accept, and says the consultation
            // lasts overTime hours after that.
            waitTimeView.setText("请您耐心等待医生接诊；接诊后，问诊可持续" + overTime + "小时");
            // An empty historyDesc hides the whole history row. A missing key throws instead,
            // because toString runs before isEmpty.
            if (TextUtils.isEmpty(customMsg.getD().get("historyDesc").toString())) {
                historyContainer.setVisibility(View.GONE);
            } else {
                historyContainer.setVisibility(View.VISIBLE);
                historyView.setText(customMsg.getD().get("historyDesc").toString());
            }



            // The value must be an ArrayList of file ids. When it is absent, the adapter is given
            // an empty list.
            if(customMsg.getD().get("fileIds")!=null)
            {
                // The cast checks only that the value is an ArrayList. An element that is not a
                // String fails later, in getView, where that cell's catch logs it.
                imageAdapter.imagePaths = (ArrayList<String>) customMsg.getD().get("fileIds");
            }
            else
            {
                imageAdapter.imagePaths = new ArrayList<>();
            }
            // The list reference was replaced, so this call is what makes the grid redraw; without
            // it the grid would keep the previous message's images.
            imageAdapter.notifyDataSetChanged();
        }
        catch (Exception ex)
        {
            Logger2.logError("error:"+ex.getMessage());
        }
    }

    /**
     * A non-static inner class, so each adapter belongs to one holder instance.
     */
    public class ImageGridAdapter extends BaseAdapter
    {
        public ImageLoader imageLoader;
        public Context context;
        /**
         * Holds file ids: each entry goes to displayWithAuth and setFileId. It starts empty, so
         * getCount is 0 until the first bind.
         */
        public ArrayList<String> imagePaths;
        public LinearLayout.LayoutParams itemLayoutParams;

        public ImageGridAdapter(Context context) {
            this.context = context;
            imagePaths = new ArrayList<>();
            // Square cell size for three columns: screen width minus 119dp and 10px, divided by 3.
            // On a 1080px screen at density 3, 119dp is 357px, so (1080-357-10)/3 = 237px. It is
            // computed once, when the adapter is built.
            int width = (int) ((DisplayUtils2.getScreenWidth() - DisplayUtils2.dpToPx(119) - 10) / 3);//双方border+padding+margin
            itemLayoutParams = new LinearLayout.LayoutParams(width, width);

            imageLoader = new ImageLoader(context, 2);
        }


        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it does not follow an item when the list changes.
            return position;
        }

        public class ViewHolder
        {
            public ImageView imageView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates only when no recycled view is offered; the ViewHolder stored as the tag
            // saves the findViewById call on reuse.
            if (convertView == null)
            {

                // Inflated without a parent, so the item XML's own layout params are not applied
                // and the size is set explicitly below.
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_consultapply_image_item, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_consultapply_chat);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try
            {
                final String path = imagePaths.get(position);
                // Applied on every call, for new and recycled cells alike, so every cell is a
                // width-by-width square.
                viewHolder.imageView.setLayoutParams(itemLayoutParams);
                imageLoader.displayWithAuth(viewHolder.imageView, path);
                // A new listener replaces the one left from the cell's previous position, so a
                // recycled cell opens its own image.
                viewHolder.imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        PicOrVideoBean bean=new PicOrVideoBean();
                        bean.setNetWork(false);
                        bean.setNetLocal(false);

                        ArrayList<PicOrVideoItemBean> picList=new ArrayList<>();
                        // Built when the tap happens, from the list as it is then, so the viewer
                        // gets every current id in grid order.
                        for(String item:imagePaths)
                        {
                            PicOrVideoItemBean imgBean=new PicOrVideoItemBean();
                            imgBean.setType(3);
                            imgBean.setFileId(item);
                            picList.add(imgBean);
                        }

                        // Only the tapped id is passed, not its position, so the viewer is
                        // positioned by id.
                        bean.setCurrentFileId(path);
                        bean.setPicOrVideoList(picList);
                        Intent intent=new Intent(context, PicAndVideoViewerActivity.class);
                        intent.putExtra("pic.video.bean",bean);
                        context.startActivity(intent);
                    }
                });
            }
            catch (Exception ex)
            {
                // Logged at debug level; the cell is still returned, possibly showing its previous
                // image.
                Logger2.logDebug("error:"+ex.getMessage());
            }
            return convertView;
        }
    }
}
