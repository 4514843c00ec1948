/*
 * Shows the billing-init result text as a long toast, then closes the activity's progress dialog;
 * messages with any other what code are ignored.
 */
package com.ixsato.mmbilling;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixsato.lianmeng.molilianmeng;

public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;
	private molilianmeng context;

	public IAPHandler(molilianmeng context) {
		// Using the activity's main looper makes handleMessage run on the UI thread, where the
		// toast and dialog are touched.
		super(context.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == INIT_FINISH) {
			// 显示计费初始化结果
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
			context.dismissProgressDialog();
		}
	}
}
