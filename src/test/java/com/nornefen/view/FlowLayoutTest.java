/*
 * Lays out a FlowLayout built from an attribute set with 10 px horizontal and 5 px vertical
 * spacing. It then checks where its three 40 by 20 children land once they wrap.
 */
package com.nornefen.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.nornefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowLayoutTest {

	@Test
	public void childrenWrapIntoLinesWithTheSpacingOfItsAttributes() {
		FlowLayout fl = new FlowLayout(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.horizontalSpacing, "10px").addAttribute(R.attr.verticalSpacing, "5px").build());
		for (int i = 0; i < 3; i++) {
			View chip = new View(RuntimeEnvironment.getApplication());
			chip.setLayoutParams(new ViewGroup.LayoutParams(40, 20));
			fl.addView(chip);
		}
		// 40 + 10 + 40 = 90 fits in 100; the third chip would end at 140 and starts the second line.
		fl.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		fl.layout(0, 0, 100, fl.getMeasuredHeight());

		// Two lines of 20 with 5 between them give 45.
		assertEquals(45, fl.getMeasuredHeight());
		// The second chip starts after the first chip's 40 and the 10 px gap.
		assertEquals(50, fl.getChildAt(1).getLeft());
		assertEquals(0, fl.getChildAt(2).getLeft());
		// The second line begins 20 + 5 = 25 down.
		assertEquals(25, fl.getChildAt(2).getTop());
	}
}
