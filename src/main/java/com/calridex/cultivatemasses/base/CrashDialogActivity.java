/*
 * Shows the crash layout, then after 2000 ms on the main thread finishes itself, shows a short
 * toast and ends the whole process with System.exit(0).
 */
package com.calridex.cultivatemasses.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;

public class CrashDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_crash_hitdialog);

		Handler handler = new Handler();

		// The delay keeps the crash message on screen for two seconds before the process exits.
		handler.postDelayed(new Runnable() {
			public void run() {
				// 结束（可选）
				CrashDialogActivity.this.finish();
				Toast.makeText(getApplicationContext(), "程序退出", Toast.LENGTH_SHORT).show();
				// 强行结束当前进程
				System.exit(0);
			}
		}, 2000);

	}
}
