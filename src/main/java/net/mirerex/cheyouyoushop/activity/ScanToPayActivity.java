/*
 * Shows the service and amount passed from QrCodePayActivity and renders a QR code that carries
 * them. onCreate binds the views in initView, then intData reads the mContent, mAmount and
 * service_id extras. It wraps them with the current time and the shopid and shopName preferences
 * into one JSON object, whose string qr_code draws as a bitmap.
 */
package net.mirerex.cheyouyoushop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

import net.mirerex.cheyouyoushop.R;
import net.mirerex.cheyouyoushop.utils.DateAndTimeUtils;
import net.mirerex.cheyouyoushop.utils.JsonUtils;
import net.mirerex.cheyouyoushop.utils.SPUtils;
import net.mirerex.cheyouyoushop.utils.UIUtils;

import org.json.JSONObject;

public class ScanToPayActivity extends BaseActivity {
	private ImageView mIv;
	private TextView mConsumeCount;
	private TextView mServiceType;
	private ImageView mBack;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		intData();

	}

	private void intData() {
		Intent intent = getIntent();
		String mContent = intent.getStringExtra("mContent");
		String mAmount = intent.getStringExtra("mAmount");
		String service_id = intent.getStringExtra("service_id");
		mServiceType.setText(mContent);
		// Shows the amount followed by the unit 个.
		mConsumeCount.setText(mAmount + "个");

		// Builds a JSON object from alternating key and value arguments; empty strings are used
		// when the shop preferences are unset.
		JSONObject JsonData = JsonUtils.makeJsonPublic("time",
				DateAndTimeUtils.getDateAndTime(), "content", mContent,
				"money", mAmount, "service_id", service_id,
				"shopid", (String) SPUtils.get(UIUtils.getContext(),
						"shopid", ""), "shopName",
				(String) SPUtils.get(UIUtils.getContext(), "shopName",
						""));
		// If encoding fails, the error is printed and the image view stays empty.
		try {
			Bitmap qr_code = qr_code(JsonData.toString(),
					BarcodeFormat.QR_CODE);
			mIv.setImageBitmap(qr_code);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成二维码的方法
	 */
	private Bitmap qr_code(String contents, BarcodeFormat format)
			throws WriterException {
		// Requests a 1000 × 1000 matrix and copies each set module into a row-major pixel array
		// for a bitmap.
		MultiFormatWriter mfw = new MultiFormatWriter();
		// 指定编码格式
		Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
		// UTF-8 lets non-ASCII text such as Chinese service names be encoded intact.
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// 构造二维矩阵
		BitMatrix bm = mfw.encode(contents, format, 1000, 1000, hst);
		// 构造bitmap位图
		int w = bm.getWidth();
		int h = bm.getHeight();
		// Unset entries stay 0, which is fully transparent in ARGB_8888, so only dark modules are
		// painted; the point (3, 2) with w = 1000 lands at index 2003.
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (bm.get(x, y))
					pixels[y * w + x] = Color.BLACK;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	private void initView() {
		setContentView(R.layout.activity_scan_topay);
		mIv = (ImageView) findViewById(R.id.iv_code);
		mConsumeCount = (TextView) findViewById(R.id.amount);
		mServiceType = (TextView) findViewById(R.id.service_type);
		mBack = (ImageView) findViewById(R.id.title)
				.findViewById(R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.title).findViewById(
				R.id.title_text);
		mTitle.setText("扫码支付");
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
