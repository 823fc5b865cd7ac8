/*
 * Walks a logged-in worker from the home screen into the operation guide and checks its three
 * sub-screens: the measuring standard, the installation standard split over two text views, and
 * the instructions screen whose pictures come from the server. The pictures screen is checked
 * twice. The first time the network is up. The second time it follows dropNetwork, and it must
 * show the same visibility for the third and fourth image views.
 */
package com.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.king.activity.OperationGuide;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

/**
 * Native graphics mode makes Robolectric decode real image data instead of faking bitmaps, which
 * the decodeFile wait below relies on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideTest extends AppTestCase {

	@Test
	public void theGuideShowsItsStandardsAndThePicturesTheServerPublishes() throws IOException {
		OperationGuide guide = (OperationGuide) open(logIn(), R.id.iv_total_guide);
		assertTrue(text(open(guide, R.id.rl_operationguide_norm).getWindow().getDecorView(), R.id.tv_standerd_deal)
				.startsWith("测量服务标准"));
		View rule = open(guide, R.id.rl_operationguide_rule).getWindow().getDecorView();
		assertTrue(text(rule, R.id.tv_standerd_deal).startsWith("安装服务标准"));
		// The installation standard continues in a second text view, whose text begins with the
		// fifth point.
		assertTrue(text(rule, R.id.tv_standerd_deal2).startsWith("5."));

		Activity pictures = open(guide, R.id.rl_operationguide_instructions);
		String folder = Constants.SD_PATH + "/heyehomework/guide/";
		// Blocks until imgs2.png in the guide folder decodes as a bitmap, so the image views below
		// are checked only after the downloaded pictures are on disk.
		waitFor(() -> BitmapFactory.decodeFile(folder + "imgs2.png") != null);
		assertNotNull(((ImageView) pictures.findViewById(R.id.iv_imgs1)).getDrawable());
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.iv_imgs3).getVisibility());
		assertEquals(View.INVISIBLE, pictures.findViewById(R.id.iv_imgs4).getVisibility());

		// The offline visit must show the same visibility as the online one for both image views.
		dropNetwork();
		Activity offline = open(guide, R.id.rl_operationguide_instructions);
		settle();
		assertEquals(View.VISIBLE, offline.findViewById(R.id.iv_imgs3).getVisibility());
		assertEquals(View.INVISIBLE, offline.findViewById(R.id.iv_imgs4).getVisibility());
	}
}
