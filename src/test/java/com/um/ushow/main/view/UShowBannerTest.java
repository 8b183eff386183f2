/*
 * Tests ScrollBanner as the embedding app builds it: created in an Activity, sized 720x300, given
 * a listener that records every loadImage call, then filled with one BannerInfo per room. The
 * tests check one page view per room, with the room's text on it, and a scroll container as wide
 * as all pages together. They check one dot per page, with the focus drawable on the current page
 * only. Auto-scrolling is driven either by running AutoScrollTask directly or by sending message 1
 * to scrollHandler. It moves back and forth between the ends. A single page hides the dots and
 * turns auto-scroll off, and a page added after an empty layout still fills the banner.
 */
package com.um.ushow.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.youshow.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ushow banner, as the embedding app builds it. */
@RunWith(RobolectricTestRunner.class)
public class UShowBannerTest {
    /**
     * View and URL of each loadImage call, in call order, so page k's pair sits at indexes 2k and
     * 2k+1.
     */
    private final List<Object> loads = new ArrayList<Object>();

    private ScrollBanner banner(int pages) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ScrollBanner banner = new ScrollBanner(activity, null);
        activity.setContentView(banner, new ViewGroup.LayoutParams(-1, -1));
        // Each page is 720 wide, so scrollX / 720 gives the page shown.
        banner.setSize(720, 300);
        banner.setListener(new BannerListener() {
            public void onItemClick(String s) {
            }

            public void loadImage(ImageView view, String url) {
                loads.add(view);
                loads.add(url);
            }
        });
        banner.addBanners(rooms(pages));
        return banner;
    }

    private static List<BannerInfo> rooms(int pages) {
        List<BannerInfo> infos = new ArrayList<BannerInfo>();
        for (int i = 0; i < pages; i++) {
            BannerInfo info = new BannerInfo();
            info.title = "Room " + i;
            info.age = 20 + i;
            info.signature = "Hello " + i;
            info.imageUrl = "http://ushow.example/img/" + i + ".png";
            infos.add(info);
        }
        return infos;
    }

    private static void assertFocus(ScrollBanner banner, int page) {
        for (int i = 0; i < banner.dotViews.size(); i++) {
            ImageView dot = (ImageView) banner.dotViews.get(i);
            // Compared by constant state, because each getDrawable call returns a new Drawable
            // instance.
            assertSame(banner.getResources().getDrawable(i == page ? R.drawable.banner_dian_focus
                    : R.drawable.banner_dian_blur).getConstantState(), dot.getDrawable().getConstantState());
        }
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOnePagePerRoomAndScrolls() {
        ScrollBanner banner = banner(3);
        assertEquals(3, banner.itemViews.size());
        View page = (View) banner.itemViews.get(1);
        assertEquals("Room 1", text(page, R.id.name_tv));
        // The room's age of 21 is shown with the banner's own wording.
        assertEquals("21 years old", text(page, R.id.age_tv));
        assertEquals("Hello 1", text(page, R.id.signature_tv));
        // 3 pages * 720 = 2160.
        assertEquals(2160, banner.scrollContainer.getLayoutParams().width);
        assertEquals(3, banner.dotViews.size());
        assertFocus(banner, 0);
        // Three pages, two entries each.
        assertEquals(6, loads.size());
        // Index 2 is the view of page 1, whose URL follows at index 3.
        assertSame(page.findViewById(R.id.postpic_iv), loads.get(2));
        assertEquals("http://ushow.example/img/1.png", loads.get(3));

        new AutoScrollTask(banner).run(); // the 5 s timer's tick
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner.currentIndex);
        assertFocus(banner, 1);
    }

    @Test
    public void autoScrollGoesBackAndForthBetweenTheEnds() {
        ScrollBanner banner = banner(3);
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // Each round sends message 1, idles 5 s of looper time, and ends the scroll with
            // computeScroll, then records the index and the page scrolled to.
            banner.scrollHandler.sendEmptyMessage(1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            banner.scrollContainer.computeScroll();
            order.append(banner.currentIndex).append(banner.scrollContainer.getScrollX() / 720);
        }
        // The pairs read 11, 22, 11, 00, 11, 22: forward to the last page, back to the first,
        // forward again, with index and scroll position agreeing every round.
        assertEquals("112211001122", order.toString());

        ScrollBanner single = banner(1);
        // With one page, the container holding the dots is hidden.
        assertEquals(View.GONE, ((View) ((View) single.dotViews.get(0)).getParent()).getVisibility());
        assertEquals(false, single.autoScrollEnabled);
    }

    @Test
    public void onePageThatComesLateIsLaidOutInView() {
        ScrollBanner banner = banner(0);
        // Lays the banner out while it has no pages.
        shadowOf(Looper.getMainLooper()).idle();   // laid out with no pages
        new AutoScrollTask(banner).run();   // the timer ticks before the list comes
        shadowOf(Looper.getMainLooper()).idle();
        banner.addBanners(rooms(1));
        // Lets the layout pass and any delayed messages run after the page arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        banner.scrollContainer.computeScroll();
        View page = (View) banner.itemViews.get(0);
        // The late page still takes the banner's full 720x300 size.
        assertEquals(720, page.getWidth());
        assertEquals(300, page.getHeight());
        // The tick that came before any pages did not move the scroll off the only page.
        assertEquals(0, banner.scrollContainer.getScrollX());
        assertEquals("Room 0", text(page, R.id.name_tv));
    }
}
