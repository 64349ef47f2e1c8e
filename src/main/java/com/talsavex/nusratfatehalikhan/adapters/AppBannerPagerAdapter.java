/*
 * Pages a list of banner rows for a ViewPager. Each page's drawee view is built in instantiateItem
 * and removed in destroyItem. The view also serves as the page key, which isViewFromObject checks
 * by identity. The list is held by reference, so changes to it count only after
 * notifyDataSetChanged.
 */
package com.talsavex.nusratfatehalikhan.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talsavex.nusratfatehalikhan.DB.Tables.tblAppBanners;
import com.talsavex.nusratfatehalikhan.utils.Const;

import java.util.ArrayList;

/**
 * One page per banner, showing its image; a tap opens the banner's RedirectLink when it has one.
 */
public class AppBannerPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<tblAppBanners> banners;

    public AppBannerPagerAdapter(Context context, ArrayList<tblAppBanners> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so a page and its key are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final tblAppBanners banner = banners.get(position);
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        // A null or empty image leaves the page blank, but it still responds to taps.
        if (banner.getImage() != null && !banner.getImage().isEmpty()) {
            imageView.setImageURI(Const.IMAGE_URL + banner.getImage().replace(" ", "%20"));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty link makes the tap do nothing.
                if (banner.getRedirectLink() != null && !banner.getRedirectLink().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getRedirectLink()));
                    // The context may not be an activity, and starting an activity from a
                    // non-activity context needs NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        // The view is added to the container before it is returned as the page key.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
