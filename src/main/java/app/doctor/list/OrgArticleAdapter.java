/*
 * Shows organisation articles in a list, each with image, title, type name and update time. Rows
 * are recycled through an OrgArticleHolder kept as the row's tag, and articles starts empty and is
 * filled from outside. Unless MediaSessionCompat.f1 returns true, clicking a row opens
 * WebBrowserActivity with either the article's own URL or a detail URL built from the stored login
 * values.
 */
package app.doctor.list;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import db.local.dao.PrefsHelper;
import app.ui.common.ApiUrls;
import app.ui.common.AppConfig;
import app.ui.common.ImageLoader;
import app.ui.common.Logger2;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.common.activity.WebBrowserActivity;
import com.rallefen.ihpatient.main.bean.OrgServiceBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class OrgArticleAdapter extends BaseAdapter {

	public Context context;
	/**
	 * Starts as an empty list; getCount and getItem also cope with it set to null, which gives 0
	 * rows.
	 */
	public List<OrgServiceBean.DataBean.ArticleListBean> articles;
	public ImageLoader imageLoader;

	public OrgArticleAdapter(Context context) {
		this.context = context;
		articles = new ArrayList<>();
		imageLoader = new ImageLoader(context,2);
	}

	@Override
	public int getCount() {
		return articles != null ? articles.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return articles != null ? articles.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrgArticleHolder holder;
		if (convertView == null) {
			// With a null parent, the layout_ attributes on the XML root are not applied to the
			// new row.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_orgservice_yjxc_item, null);
			holder = new OrgArticleHolder(convertView);
		} else {
			// Recycled rows already carry their holder, tagged in the OrgArticleHolder
			// constructor.
			holder = (OrgArticleHolder) convertView.getTag();
		}

		// An exception while binding one row is caught and logged, and the row is still returned
		// for that position.
		try {
			final OrgServiceBean.DataBean.ArticleListBean article = articles.get(position);
			holder.title.setText(article.getArticleTitle());
			holder.tag.setText(article.getArticleTypeName());
			holder.time.setText(MediaSessionCompat.r2(article.getUpdateTime()));
			imageLoader.display(holder.image,article.getFileId());

			// A new listener is set on every bind, so a recycled row opens the article now bound
			// to it.
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(!MediaSessionCompat.f1(context)){

						String url = null;
						try {
							// A flag of 1 uses the article's own URL; any other value builds the
							// detail URL.
							if(article.getArticleFlag() == 1){
								url = article.getArticleUrl();
							}else{
								// The authorization and login id are URL-encoded as UTF-8 because
								// they go into query values; for example, a space becomes + and &
								// becomes %26. aid and orgId are appended unencoded.
								url =  ApiUrls.articleDetUrl+"?authorization="
										+ URLEncoder.encode(PrefsHelper.getAuthorization(context),"utf-8")
										+ "&authLoginId="
										+ URLEncoder.encode(PrefsHelper.getAuthLoginId(context),"utf-8")
										+"&aid="
										+ article.getArticleRecId() +"&orgId="+ AppConfig.appTag;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(context, WebBrowserActivity.class);
						intent.putExtra("extra.url",url);
						intent.putExtra("extra.title","");
						context.startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			Logger2.logDebug("error:" + e.getMessage());
		}
		return convertView;
	}

	/**
	 * Looks up the row's views once and tags the row with itself so that getView can reuse them.
	 */
	public class OrgArticleHolder{
		public ImageView image;
		public TextView title;
		public TextView time;
		public TextView tag;
		public LinearLayout container;

		public OrgArticleHolder(View paramView) {
			image = (ImageView) paramView.findViewById(R.id.iv_orgservice_yjxc_item);
			title = (TextView) paramView.findViewById(R.id.tv_orgservice_yjxc_item_title);
			time = (TextView) paramView.findViewById(R.id.tv_orgservice_yjxc_item_time);
			tag = (TextView) paramView.findViewById(R.id.tv_orgservice_yjxc_item_tag);
			container = (LinearLayout) paramView.findViewById(R.id.ll_orgservice_yjxc_item);
			paramView.setTag(this);
		}
	}
}
