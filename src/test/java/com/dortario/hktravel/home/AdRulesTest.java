/*
 * Checks MyApplication's static ad rules without any screen. It covers which float ad a page range
 * receives and how the full-screen picture is handed out at most once per half hour, as a separate
 * copy. It also checks that an Ad keeps its link target across a Parcel. Home.reset clears the
 * static fields before each test, since they would otherwise carry over between tests.
 */
package com.dortario.hktravel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.bean.AdLinkTypeEnum;
import com.dortario.hktravel.bean.AdRangeEnum;
import com.dortario.hktravel.util.SharedPerf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The rules MyApplication applies when a screen asks for its float ad or its full-screen ad. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

	@Before
	public void setUp() {
		Home.reset();
	}

	/**
	 * Only put_range is set: a comma-separated list of range codes, where "0" is used as the code
	 * for all pages.
	 */
	private static Ad ad(String range) {
		Ad ad = new Ad();
		ad.setPut_range(range);
		return ad;
	}

	@Test
	public void floatAdForAllPagesMatchesEveryPageAndOthersOnlyTheirOwn() {
		Ad hotel = ad("4, 5");
		Ad all = ad("0");
		MyApplication.setFloatAds(Arrays.asList(hotel, all));
		// getFirstFloatAd takes the first matching ad in list order, so TICKET, inside "4, 5",
		// gets hotel ahead of all, while SPOT falls through to all; HOME only matches all.
		assertSame(all, MyApplication.getFloatAd(AdRangeEnum.HOME));
		assertSame(all, MyApplication.getFirstFloatAd(AdRangeEnum.SPOT));
		assertSame(hotel, MyApplication.getFirstFloatAd(AdRangeEnum.TICKET));

		MyApplication.setFloatAds(Arrays.asList(hotel));
		// Once the all-pages ad is gone, pages outside the range get null rather than another ad.
		assertNull(MyApplication.getFloatAd(AdRangeEnum.HOME));
		assertNull(MyApplication.getFirstFloatAd(AdRangeEnum.FOOD));
		assertSame(hotel, MyApplication.getFloatAd(AdRangeEnum.HOTEL));
	}

	@Test
	public void fullScreenAdIsHandedOutOncePerHalfHourForThePagesInItsRangeAsAPictureOfItsOwn() {
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		MyApplication.setBmp(bmp);
		MyApplication.setListPutRange(Arrays.asList(2, 7));
		// Page 3 is outside the range 2, 7, so it gets null and the show time stays 0; asking
		// doesn't use up the half-hour.
		assertNull(MyApplication.getBmp(3));
		assertEquals(0, SharedPerf.getAdShowTime());

		// A page in range gets an equal picture, and the show time is stamped with the current
		// time.
		Bitmap shown = MyApplication.getBmp(2);
		assertTrue(bmp.sameAs(shown));
		// The copy is recycled here, and the end of the test checks that the next picture is not
		// recycled, so each call must hand out a picture of its own.
		shown.recycle();
		assertTrue(System.currentTimeMillis() - SharedPerf.getAdShowTime() < 5000);
		// Within the half hour after a showing, even pages in range get null.
		assertNull(MyApplication.getBmp(2));
		assertNull(MyApplication.getBmp(7));

		// The show time is written 31 minutes back into the preferences file SharedPerf reads, so
		// the half-hour gate passes without waiting.
		RuntimeEnvironment.getApplication().getSharedPreferences("SharedPerf.xml", 0).edit()
				.putLong("adShowTime", System.currentTimeMillis() - 31 * 60 * 1000).commit();
		// Range 0 covers every page, so page 3 now gets a picture too.
		MyApplication.setListPutRange(Arrays.asList(0));
		Bitmap next = MyApplication.getBmp(3);
		assertFalse(next.isRecycled());
		assertTrue(bmp.sameAs(next));
	}

	@Test
	public void anAdRestoredFromAParcelKeepsWhereItsTapLeads() {
		Ad ad = new Ad();
		ad.setLink_type("1");
		ad.setInline_m_id("5");
		Parcel parcel = Parcel.obtain();
		ad.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// After the round trip, link type "1" must read back as INLINE and the inline type must
		// equal the original's.
		Ad restored = Ad.CREATOR.createFromParcel(parcel);
		assertEquals(AdLinkTypeEnum.INLINE, restored.getLinkType());
		assertEquals(ad.getInlineType(), restored.getInlineType());
	}
}
