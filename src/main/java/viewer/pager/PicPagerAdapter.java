/*
 * Supplies one fragment per item of the shared PicOrVideoBean, and the page count is the size of
 * its list. getItem builds a VideoFragment for items whose fileType is 4 and a PictureFragment for
 * all others. Each fragment gets its position as currentIndex and the whole bean, and reads its
 * own item back by that index.
 */
package viewer.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.rallefen.ihpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.ihpatient.picturevideoviewer.fragment.PictureFragment;
import com.rallefen.ihpatient.picturevideoviewer.fragment.VideoFragment;

public class PicPagerAdapter extends FragmentStatePagerAdapter {

    public PicOrVideoBean bean;

    public PicPagerAdapter(FragmentManager fm, PicOrVideoBean bean) {
        super(fm);
        this.bean = bean;
    }

    /**
     * Example: a list of image, fileType 4, image gives PictureFragment, VideoFragment and
     * PictureFragment at positions 0, 1 and 2.
     */
    @Override
    public Fragment getItem(int position) {
        // fileType 为 4 时显示视频页
        if (bean.getPicOrVideoList().get(position).fileType == 4) {
            VideoFragment fragment = new VideoFragment();
            fragment.currentIndex = position;
            fragment.picOrVideoBean = bean;
            return fragment;
        } else {
            PictureFragment fragment = new PictureFragment();
            fragment.currentIndex = position;
            fragment.picOrVideoBean = bean;
            return fragment;
        }
    }

    @Override
    public int getCount() {
        return bean.getPicOrVideoList().size();
    }

    /**
     * -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every page is dropped and
     * rebuilt through getItem from the current list.
     */
    @Override
    public int getItemPosition(Object object) {
        // 始终重建页面
        return -2;
    }
}
