/*
 * Robolectric tests of posting a share through the weibo open API. The share screen fills its text
 * from the place it was opened for and loads the place's picture. Pressing share posts through
 * StatusesAPI, whose static lists statuses and pictures record what was sent. Both tests log in
 * first, and they check the success toast, the finished screen and what was recorded.
 */
package com.dortario.hktravel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.wb.Share2WbActivity;
import com.sina.weibo.sdk.openapi.StatusesAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AccountCase {

	@Test
	public void sharesThePlaceTextWithItsPictureThroughTheOpenApi() {
		logIn();
		// Opened from the share row of spot 101, so the text starts with the fixed share sentence
		// for that spot.
		Share2WbActivity share = click(spot("101"), R.id.layShare);
		String text = text(share, R.id.content);
		assertTrue(text, text.startsWith("偷偷的告诉你喔！我在#玩转港澳#发现了一个超棒的旅游景点！@香港迪士尼乐园 "));
		ImageView img = share.findViewById(R.id.img);
		// Waiting for the picture means the post below must carry it along with the text.
		assertTrue(Flow.until(() -> img.getDrawable() instanceof BitmapDrawable));

		share.findViewById(R.id.btnShare).performClick();
		// The screen finishes only after the post succeeds, and then the success toast is checked.
		assertTrue(Flow.until(share::isFinishing));
		assertEquals("发送成功", toast());
		assertEquals(text, StatusesAPI.statuses.get(0));
		assertEquals(1, StatusesAPI.pictures.size());
		// The recorded picture is the loaded bitmap, which is 160 pixels wide.
		assertEquals(160, StatusesAPI.pictures.get(0).getWidth());
	}

	@Test
	public void anEmptyTextShowsItsTipAndWithoutAPictureOnlyTheTextIsPosted() {
		logIn();
		// Opened directly with a type and a name; the default text wraps the name in # marks.
		Share2WbActivity share = Flow.open(Share2WbActivity.class, new Intent().putExtra("type", PoiTypeEnum.RESTAURANT.getId()).putExtra("name", "莲香楼"));
		EditText content = share.findViewById(R.id.content);
		assertTrue(content.getText().toString().contains("#莲香楼#"));
		// Text of spaces only counts as empty, so the tip toast shows. The first status recorded
		// below is the second text, so this attempt posted nothing.
		content.setText("  ");
		share.findViewById(R.id.btnShare).performClick();
		assertEquals(share.getString(R.string.wb_no_content_tip), toast());

		content.setText("好吃");
		share.findViewById(R.id.btnShare).performClick();
		assertTrue(Flow.until(share::isFinishing));
		assertEquals("好吃", StatusesAPI.statuses.get(0));
		// No picture was loaded for this screen, so only the text is posted.
		assertTrue(StatusesAPI.pictures.isEmpty());
	}
}
