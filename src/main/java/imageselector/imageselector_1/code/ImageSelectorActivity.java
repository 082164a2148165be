/*
 * Picker screen. prepareData reads the ImageConfig, copies the preselected paths, scans the public
 * DCIM and Pictures folders recursively and sorts the results newest first before handing both
 * lists to the grid adapter. A tap on the camera cell starts the camera with output to a
 * timestamped file under filePath. A tap on an image toggles it in listSelect when
 * multi-selecting, or finishes at once otherwise. Every exit with a result goes through
 * setSelectResult, which puts the path list under EXTRA_RESULT and finishes with RESULT_OK.
 */
package imageselector.imageselector_1.code;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tormetro.BaseUI;
import com.tormetro.speed_city_client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图片选择：网格列出相册(DCIM、Pictures)中的图片，新的在前；单选点中即返回，多选标记后点“确定”返回；
 * 第一格拍照时用系统相机拍到 filePath 下；设置了裁剪时把选中的图片裁剪后存到 filePath 下再返回
 */
public class ImageSelectorActivity extends BaseUI {
	private static final int REQUEST_CAMERA = 100;
	private GridView gridView;
	private ImageSelectorAdapter adapter;
	private ImageConfig config;
	private List<String> listImage = new ArrayList<String>();//相册图片
	/**
	 * The adapter holds this same list to draw the check marks, so edits here show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<String> listSelect;//已选图片
	private File cameraFile;//拍照保存的文件

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.imageselector_activity);
	}

	@Override
	protected void findView_AddListener() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = adapter.getItem(position);
				// A null path is the camera cell.
				if (path == null) {
					openCamera();
				} else if (config.mutiSelect) {
					// remove returns false when the path is absent, so one call toggles: a
					// selected path is removed, an unselected one is added.
					if (!listSelect.remove(path)) {
						listSelect.add(path);
					}
					adapter.notifyDataSetChanged();
				} else {
					select(path);
				}
			}
		});
	}

	@Override
	protected void prepareData() {
		config = (ImageConfig) getIntent().getSerializableExtra("config");
		setTitle("选择图片");
		if (config.mutiSelect) {
			setRightButton("确定");
		}
		// Copied, so toggling here leaves config.pathList as the caller passed it.
		listSelect = config.pathList == null ? new ArrayList<String>() : new ArrayList<String>(config.pathList);
		findImage(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		findImage(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		// Sorts newest first: rhs is compared to lhs. Example: a modified at 2000 and b at 1000
		// give compare(a, b) = 1000 vs 2000 = -1, so a comes first.
		Collections.sort(listImage, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return Long.valueOf(new File(rhs).lastModified()).compareTo(new File(lhs).lastModified());
			}
		});
		adapter = new ImageSelectorAdapter(this, config, listImage, listSelect);
		gridView.setAdapter(adapter);
	}

	/** 收集目录(含子目录，隐藏的除外)中的 jpg、png 图片 */
	private void findImage(File dir) {
		// listFiles returns null for a missing or unreadable folder, which is skipped.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			// Names starting with a dot are skipped, which also excludes hidden folders from the
			// recursion.
			if (name.startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				findImage(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				listImage.add(file.getAbsolutePath());
			}
		}
	}

	private void openCamera() {
		File dir = new File(config.filePath);
		dir.mkdirs();
		// Kept in a field because onActivityResult needs the photo's path after the camera
		// returns.
		cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or any other request code leaves the picker open with nothing
		// changed.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			if (config.mutiSelect) {
				// In multi-select the photo is appended to the current selection and the result is
				// returned at once.
				listSelect.add(cameraFile.getAbsolutePath());
				setSelectResult(listSelect);
			} else {
				select(cameraFile.getAbsolutePath());
			}
		}
	}

	/** 单选：裁剪(如设置)后返回 */
	private void select(String path) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(config.crop ? crop(path) : path);
		setSelectResult(list);
	}

	/** 从中间按 aspectX:aspectY 截取，缩放为 outputX x outputY，存为 filePath 下的 JPEG，返回其路径 */
	private String crop(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		int width = bitmap.getWidth();
		// Takes the widest centred region with the wanted ratio. Example: a 4000x3000 image at 1:1
		// first gives height 4000, which exceeds 3000, so both sides become 3000 and the x offset
		// is (4000-3000)/2 = 500.
		int height = width * config.aspectY / config.aspectX;
		if (height > bitmap.getHeight()) {
			height = bitmap.getHeight();
			width = height * config.aspectX / config.aspectY;
		}
		bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width,
				height);
		// Scaled to exactly outputX by outputY, whatever the size of the cut region.
		bitmap = Bitmap.createScaledBitmap(bitmap, config.outputX, config.outputY, true);
		File dir = new File(config.filePath);
		dir.mkdirs();
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		// An IOException is only printed; the method still returns the new file's path.
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	private void setSelectResult(ArrayList<String> list) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra(ImageSelector.EXTRA_RESULT, list);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.z_right://确定
			// Multi-select confirm returns the current selection, which may be empty.
			setSelectResult(listSelect);
			break;
		}
	}

	@Override
	protected void back() {
		finish();
	}
}
