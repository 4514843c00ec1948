/*
 * Game activity that loads the native library and, in onCreate, checks the app's identity before
 * wiring up JNISupport and the billing SDK. getKey derives a string from the MD5 of the package
 * name; a mismatch with the expected value ends the process. initBilling builds the handler and
 * listener, hands them and the Purchase singleton to JNISupport, initialises the SDK and shows a
 * progress dialog that the listener's callbacks later dismiss.
 */
package com.ixsato.lianmeng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.ixsato.jni.JNISupport;
import com.ixsato.mmbilling.B;
import com.ixsato.mmbilling.IAPHandler;
import com.ixsato.mmbilling.IAPListener;

import java.security.MessageDigest;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;

public class molilianmeng extends Cocos2dxActivity{
	public static Activity actInstance = null;
	static {
		// Runs when the class loads, so the native library is present before onCreate.
		System.loadLibrary("game");
	}
	private static final String APPID = "APP_ID_PLACEHOLDER";
	private static final String APPKEY = "APP_KEY_PLACEHOLDER";
	private static IAPListener mListener;
	private ProgressDialog mProgressDialog;
	public static Purchase purchase;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//包名校验失败就直接退出游戏
		if(!getKey().equals("e6b11cf2"+"de"+"picasso")){
			// Exits before any JNISupport field is set.
			System.exit(0);
		}
		initJNIS();
		initBilling();
	
	}
	
	/**
	 * JNISupport.mcontext must be set here before any JNISupport method runs; the array returned
	 * by getCm is discarded.
	 */
	protected void initJNIS(){
	      JNISupport.mcontext = this;
			B b = new B(this);
			b.getCm(getPackageName());
	}
	public void initBilling() {
        IAPHandler iapHandler= new IAPHandler(this);
        mListener = new IAPListener(this , iapHandler);
        purchase = Purchase.getInstance();
        JNISupport.purchase = purchase;
        JNISupport.mListener = mListener;
        // A setAppInfo failure is only printed and init is still attempted.
        try {
            // 设置appid和appkey
            purchase.setAppInfo(APPID, APPKEY);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            purchase.init(this, mListener);
        }catch(Exception e) {
            e.printStackTrace();
            // If init throws, the method returns without showing the progress dialog.
            return;
        }
        showProgressDialog();
    }
	
	  
	/**
	 * Creates the dialog once and reuses it; the isShowing check keeps a second call from showing
	 * it twice.
	 */
	private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("请稍候.....");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }
	
	/**
	 * Called by IAPListener after each purchase, query or unsubscribe result; does nothing if the
	 * dialog was never created or is already hidden.
	 */
	public void dismissProgressDialog() {
        if (mProgressDialog != null &&  mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
	/**
	 * Hex-encodes the MD5 of the package name's default-charset bytes with two digits per byte,
	 * giving 32 characters, keeps indices 5 to 14 (ten characters) and appends "picasso". Any
	 * exception returns the empty result.
	 */
	public static String getKey(){
		String result = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			String packageName = getContext().getPackageName();
			byte[] btInput = packageName.getBytes();
			digest.update(btInput);
			// 获得密文
			byte[] md = digest.digest();
			// 把密文转换成十六进制的字符串形式
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < md.length; offset++) {
				int value = md[offset];
				// Bytes are signed, so adding 256 maps -1 to 255 ("ff"); values under 16 get a
				// leading zero, e.g. 10 becomes "0a".
				if (value < 0)
					value += 256;
				if (value < 16)
					buf.append("0");
				buf.append(Integer.toHexString(value));
			}
			String localObject = buf.toString();
			result = localObject.substring(5, 15);
			result+="picasso";
			return result;
		} catch (Exception e) {
		}
		return result;
	}
	
}
