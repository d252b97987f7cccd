/*
 * Feeds a banner carousel whose items are image strings. Each page is a full-size ImageView built
 * in code with no layout file. onBindView passes the page's string, unchanged, to the shared
 * ImageLoader for display.
 */
package app.doctor.list;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.common.ImageLoader;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerImageAdapter extends BannerAdapter<String, BannerImageAdapter.BannerHolder> {
   /**
    * One loader, created from the adapter's context, serves every page.
    */
   public ImageLoader imageLoader;

    public BannerImageAdapter(Context context, List<String> datas) {
        super(datas);
        imageLoader = new ImageLoader(context, 2);
    }

    /**
     * The page's root view is the ImageView itself, so no id lookup is needed.
     */
    public  class BannerHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public BannerHolder(ImageView view) {
            super(view);
            image = view;
        }
    }

    @Override
    public BannerImageAdapter.BannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        //直接创建一个ImageView并返回，宽高为 match_parent
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the page and crops any overflow while keeping the image's aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerHolder(imageView);
    }

    /**
     * position and size are unused, so binding depends only on the data string.
     */
    @Override
    public void onBindView(BannerHolder holder, String data, int position, int size) {
        imageLoader.display(holder.image,data);
    }

}
