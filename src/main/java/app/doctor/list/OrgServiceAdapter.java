/*
 * Shows organisation service entries in a list, each row with the item's name and icon. Rows are
 * recycled through an OrgServiceHolder kept as the row's tag, and items starts empty and is filled
 * from outside.
 */
package app.doctor.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.common.ImageLoader;
import app.ui.common.Logger2;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.main.bean.OrgServiceItemBean;

import java.util.ArrayList;

public class OrgServiceAdapter extends BaseAdapter {

	/**
	 * Starts empty; getCount and getItem treat null as an empty list.
	 */
	public ArrayList<OrgServiceItemBean> items;
	public Context context;

	public OrgServiceAdapter(Context context) {
		this.context = context;
		items = new ArrayList<>();
		new ImageLoader(context, 2);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final OrgServiceHolder holder;
		if (convertView == null) {
			// With a null parent, the layout_ attributes on the XML root are not applied to the
			// row.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_org_service_item, null);
			holder = new OrgServiceHolder(convertView);
		} else {
			// Recycled rows carry the holder tagged in the OrgServiceHolder constructor.
			holder = (OrgServiceHolder) convertView.getTag();
		}
		// Binding errors are caught and logged, so a bad item still yields a view for its
		// position.
		try {
			final OrgServiceItemBean item = items.get(position);
			holder.title.setText(item.getName());
			// Because the value goes to setImageResource, getPicUrl returns a drawable resource id
			// here, not a URL.
			holder.icon.setImageResource(item.getPicUrl());

			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					item.getItemId();
				}
			});
		} catch (Exception e) {
			Logger2.logDebug("error:" + e.getMessage());
		}

		return convertView;
	}

	/**
	 * Finds the three views once per inflated row and tags the row with itself.
	 */
	public class OrgServiceHolder {
		public ImageView icon;
		public TextView title;
		public LinearLayout container;

		public OrgServiceHolder(View paramView) {
			icon = (ImageView) paramView.findViewById(R.id.iv_org_service_pic_item);
			title = (TextView) paramView.findViewById(R.id.tv_org_service_name_item);
			container = (LinearLayout) paramView.findViewById(R.id.ll_org_service_item);
			paramView.setTag(this);
		}
	}
}
