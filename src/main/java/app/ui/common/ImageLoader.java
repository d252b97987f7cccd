/*
 * Shows a remote image in an ImageView through Glide, or a fixed placeholder drawable when the
 * image string is empty. The chosen placeholder also stands in while loading and after a failed
 * load. display builds its URL from the picture endpoint. displayWithAuth uses the file endpoint
 * and appends the stored authorization and login id as query parameters, so the credentials travel
 * in the URL itself.
 */
package app.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rallefen.eypatient.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import db.local.dao.PrefsHelper;

public class ImageLoader {
    public int[] placeholders = new int[]{
            R.mipmap.icon_default_patient_head,
            R.mipmap.icon_default_doc_head,
            R.mipmap.icon_default_pic,
            R.mipmap.icon_default_doc_gray_head,
            R.mipmap.icon_patient_head_gray
    };
    /**
     * Used as an index into placeholders, so it must be 0 to 4, or every display call throws
     * ArrayIndexOutOfBoundsException.
     */
    public int placeholderType;
    public Context context;

    public ImageLoader(Context context, int placeholderType) {
        this.placeholderType = placeholderType;
        this.context = context;
    }

    public void display(ImageView imageView, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(placeholders[placeholderType]);
        } else {
            String url = String.format(ApiUrls.pictureDownloadUrl, imageUrl);
            // Integer.MIN_VALUE in override is Glide's SIZE_ORIGINAL, so the image is decoded at
            // its source size instead of the view's size.
            Glide.with(context)
               .load(url)
               .fitCenter() // 缩放图像
               .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
               .placeholder(placeholders[placeholderType])
               .error(placeholders[placeholderType])
               .into(imageView);
        }
    }

    public void displayWithAuth(ImageView imageView, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(placeholders[placeholderType]);
        } else {

            String url = null;
            try {
                // Both credential values are URL-encoded because they go into the query string,
                // where characters such as & or = would otherwise break the parameters apart.
                url = String.format(ApiUrls.fileDownloadUrl, imageUrl)
                        + "?fileType=1&type=1" +
                        "&authorization=" + URLEncoder.encode(PrefsHelper.getAuthorization(context), "utf-8") +
                        "&authLoginId=" + URLEncoder.encode(PrefsHelper.getAuthLoginId(context), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Glide.with(context)
               .load(url)
               .fitCenter() // 缩放图像
               .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
               .placeholder(placeholders[placeholderType])
               .error(placeholders[placeholderType])
               .into(imageView);
        }
    }

}
