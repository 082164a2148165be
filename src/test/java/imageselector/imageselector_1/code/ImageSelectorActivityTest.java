/*
 * Drives the image selector through the same entry point callers use: ImageSelector.open on a
 * plain host activity, then the selector is built from the intent that call started. Test pictures
 * are written as real PNG files with set modification times, so the grid order and the cropped
 * output can be checked against known content. The tests cover single select with cropping, the
 * camera tile, and multi-select with preselected paths. Each one ends by reading the
 * "select_result" list from the finished activity.
 */
package imageselector.imageselector_1.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.tormetro.speed_city_client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {

	/**
	 * Built and started once per test instance; it launches the selector, and its files directory
	 * holds the crop output.
	 */
	private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Output directory passed to filePath; the camera photo and every cropped picture are expected
	 * directly inside it.
	 */
	private final String filePath = caller.getFilesDir() + "/ico";

	/** A 320x240 picture: the top 30 rows red, the rest blue (so a 16:9 cut from the middle holds no red). */
	private static File picture(File file, long time) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		// Worked numbers: a 16:9 cut of the full 320 width is 180 rows tall, and centred it starts
		// at row (240 - 180) / 2 = 30, so these 30 red rows fall just outside it.
		for (int y = 0; y < 30; y++) {
			for (int x = 0; x < 320; x++) {
				bitmap.setPixel(x, y, Color.RED);
			}
		}
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The modification time decides the grid order; the newer picture comes first in the tests
		// below.
		file.setLastModified(time);
		return file;
	}

	/** Opens the selector as the callers do and returns it. */
	private ImageSelectorActivity open(ImageConfig config) {
		ImageSelector.open(caller, config);
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		// Must match the requestCode given to the builder, which is 1000 in every test here.
		assertEquals(1000, started.requestCode);
		return Robolectric.buildActivity(ImageSelectorActivity.class, started.intent).setup().get();
	}

	private static ArrayList<String> result(Activity ui) {
		// Checks the result code and that the activity is finishing before the path list is read.
		assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
		assertTrue(ui.isFinishing());
		return shadowOf(ui).getResultIntent().getStringArrayListExtra("select_result");
	}

	private static void assertCropped(String path, String dir) {
		assertTrue(path.startsWith(dir + "/"));
		Bitmap out = BitmapFactory.decodeFile(path);
		// The 16:9 cut is scaled to the 900x600 size given to crop, so the output size differs
		// from the source.
		assertEquals(900, out.getWidth());
		assertEquals(600, out.getHeight());
		// A pixel three rows from the top must be blue; a cut starting at row 0 would make it red.
		assertTrue(Color.red(out.getPixel(450, 3)) < 60 && Color.blue(out.getPixel(450, 3)) > 200);
	}

	@Test
	public void singleSelectListsDevicePicturesAndReturnsTheCutOne() throws Exception {
		File dcim = picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"Camera/old.jpg"), 1000000000L);
		File pictures = picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"new.png"), 2000000000L);
		// A non-image file in the same folder, which must not appear in the grid.
		new File(pictures.getParentFile(), "note.txt").createNewFile();
		ImageSelectorActivity ui = open(new ImageConfig.Builder(new XutilsLoader()).singleSelect().crop(16, 9, 900, 600)
				.filePath(filePath).showCamera().requestCode(1000).build());

		GridView grid = (GridView) ui.findViewById(R.id.gridview);
		ImageSelectorAdapter adapter = (ImageSelectorAdapter) grid.getAdapter();
		// Three entries: the camera tile plus the two pictures, with the text file left out.
		assertEquals(3, adapter.getCount());
		// Position 0 holds null because showCamera puts the camera tile first.
		assertNull(adapter.getItem(0));
		assertEquals(Arrays.asList(pictures.getPath(), dcim.getPath()),
				Arrays.asList(adapter.getItem(1), adapter.getItem(2)));

		// Position 2 is the older DCIM picture; in single-select mode one tap both picks and
		// crops, with no confirm step.
		grid.performItemClick(null, 2, 2);
		ArrayList<String> paths = result(ui);
		assertEquals(1, paths.size());
		// The returned path points at the cropped copy under filePath, not at the picked picture.
		assertCropped(paths.get(0), filePath);
	}

	@Test
	public void cameraPhotoGoesUnderFilePathAndIsCut() throws Exception {
		ImageSelectorActivity ui = open(new ImageConfig.Builder(new XutilsLoader()).singleSelect().crop(16, 9, 900, 600)
				.filePath(filePath).showCamera().requestCode(1000).build());
		((GridView) ui.findViewById(R.id.gridview)).performItemClick(null, 0, 0);

		Intent camera = shadowOf(ui).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture intent carries the output file as a URI extra; the test takes its path to
		// learn where the photo must be.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(filePath), photo.getParentFile());
		// Writes the picture where the camera would have saved it, then delivers the result with
		// null data, so the selector has to work from the file named in EXTRA_OUTPUT.
		picture(photo, 3000000000L);
		shadowOf(ui).receiveResult(camera, Activity.RESULT_OK, null);

		ArrayList<String> paths = result(ui);
		assertEquals(1, paths.size());
		assertCropped(paths.get(0), filePath);
	}

	@Test
	public void multiSelectMarksPicturesAndReturnsThemOnConfirm() throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		String a = picture(new File(dir, "a.jpg"), 2000000000L).getPath();
		String b = picture(new File(dir, "b.jpg"), 1000000000L).getPath();
		// Neither singleSelect nor showCamera is set here, so the grid holds only the two
		// pictures, and b starts marked because it is in pathList.
		ImageSelectorActivity ui = open(new ImageConfig.Builder(new XutilsLoader()).pathList(new ArrayList<String>(
				Arrays.asList(b))).filePath(filePath).requestCode(1000).build());
		GridView grid = (GridView) ui.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// a is newer, so it sits at position 0; b at position 1 carries the preselected mark.
		assertEquals(Arrays.asList(false, true), Arrays.asList(marked(grid, 0), marked(grid, 1)));

		grid.performItemClick(null, 0, 0);
		// Tapping a marked picture unmarks it: a becomes marked, b is cleared, and the activity
		// stays open.
		grid.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList(true, false), Arrays.asList(marked(grid, 0), marked(grid, 1)));
		assertFalse(ui.isFinishing());

		// The confirm control returns the marked paths, and only a is left.
		ui.findViewById(R.id.z_right).performClick();
		assertEquals(Arrays.asList(a), result(ui));
	}

	private static boolean marked(GridView grid, int position) {
		// Asks the adapter for a new row with no recycled view, so the mark reflects the current
		// selection.
		ImageView mark = (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_item_select);
		int res = shadowOf(mark.getDrawable()).getCreatedFromResId();
		// Fails if the mark shows any other drawable, so a row in neither state is not taken as
		// unmarked.
		assertTrue(res == R.drawable.imageselector_select_checked || res == R.drawable.imageselector_select_uncheck);
		return res == R.drawable.imageselector_select_checked;
	}
}
