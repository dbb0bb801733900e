/*
 * A test, run with native graphics so that colors really blend, that applyTint gives the same
 * result for the same color, tint and mode even after a call with other inputs in between.
 */
package com.bellero.ibiza.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.PorterDuff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TintableButtonTest {

	@Test
	public void aHalfTransparentColorIsTintedAloneWhateverWasTintedBefore() {
		int half = 0x80FF0000, tint = 0x400000FF;
		int first = TintableButton.applyTint(half, tint, PorterDuff.Mode.SRC_ATOP);
		TintableButton.applyTint(0xFF00FF00, tint, PorterDuff.Mode.SRC_ATOP);
		assertEquals(first, TintableButton.applyTint(half, tint, PorterDuff.Mode.SRC_ATOP));
	}
}
