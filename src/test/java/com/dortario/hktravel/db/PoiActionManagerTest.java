/*
 * Checks that PoiActionManager's like call toggles a local record kept per type and place id. The
 * first call returns true and marks only type 1 for "s1"; a second call on the same pair returns
 * false and clears the mark.
 */
package com.dortario.hktravel.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PoiActionManagerTest {

	@Test
	public void likeTogglesTheLocalRecordPerTypeAndPlace() {
		PoiActionManager manager = new PoiActionManager(RuntimeEnvironment.getApplication());
		assertTrue(manager.like(1, "s1"));
		assertTrue(manager.hasLiked(1, "s1"));
		assertFalse(manager.hasLiked(2, "s1"));
		assertFalse(manager.like(1, "s1"));
		assertFalse(manager.hasLiked(1, "s1"));
	}
}
