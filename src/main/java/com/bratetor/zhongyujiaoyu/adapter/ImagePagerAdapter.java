/*
 * Pages through a fixed list of ready-made ImageViews. Each page's view is added to the pager when
 * it is instantiated and removed when it is destroyed, and the view itself serves as the page key.
 */
package com.bratetor.zhongyujiaoyu.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<ImageView> images;

    public ImagePagerAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(images.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        return images != null ? images.size() : 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
       
            ((ViewPager) container).addView(images.get(position), 0);
          // Returns the view itself as the key, which isViewFromObject matches by identity.
          return  images.get(position);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so the pager has nothing to restore after it is recreated.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
