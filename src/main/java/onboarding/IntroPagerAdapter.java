/*
 * Supplies a ViewPager with one inflated view per onboarding page. Each view is built on demand
 * and added to the pager's container. The view itself serves as the page's key, so the pager can
 * match it and remove it when it drops the page.
 */
package onboarding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.quadazo.stickersnombres.R;

import java.util.List;

/** The intro's pages, each shown with R.layout.intro_page. */
public class IntroPagerAdapter extends PagerAdapter {
    /**
     * Both public fields must be set before the pager asks for pages, as getCount and
     * instantiateItem read them directly.
     */
    public Context context;
    public List<OnboardingPage> pages;

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OnboardingPage page = pages.get(position);
        // Inflated unattached and then added by hand, since PagerAdapter expects instantiateItem
        // to add its own view to the container.
        View view = LayoutInflater.from(context).inflate(R.layout.intro_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(page.title);
        ((TextView) view.findViewById(R.id.subtitle)).setText(page.text);
        ((ImageView) view.findViewById(R.id.image)).setImageResource(page.image);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
