package app.call.sample.ui.share.picture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * The pictures that the call shares, one page each.
 */
public class PicturePagerAdapter extends PagerAdapter {

    public final List<String> paths;

    public PicturePagerAdapter(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        Glide.with(view).load(paths.get(position)).into(view);
        // the picture's name, as a screen reader says it; a tap on it is the pager's click, which
        // shows or hides the call's controls
        view.setContentDescription(new File(paths.get(position)).getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.performClick();
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
