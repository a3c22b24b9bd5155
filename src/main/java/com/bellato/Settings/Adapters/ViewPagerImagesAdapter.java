/*
 * Supplies a ViewPager with one page per drawable resource id in images. Each page is inflated
 * from the slidingimages layout, with its ImageView set to that id. instantiateItem adds the view
 * to the pager and returns the view itself as the page key. That is why isViewFromObject compares
 * by identity and destroyItem can cast the key back to a View to remove it.
 */
package com.bellato.Settings.Adapters;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellato.R;

import java.util.ArrayList;

public class ViewPagerImagesAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<Integer> images;

    public ViewPagerImagesAdapter(Context context, ArrayList<Integer> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The inflater is fetched again for each page. Inflating with a null parent leaves the
        // view unattached until addView below.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.slidingimages, null);
        ImageView imageView = v.findViewById(R.id.imageView);
        imageView.setImageResource(images.get(position));
        ViewPager vp = (ViewPager) container;
        vp.addView(v, 0);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager vp = (ViewPager) container;
        View v = (View) object;
        vp.removeView(v);


    }
}
