/*
 * Static methods that run Android-side actions for the game: opening the store page, sharing a
 * text, ordering a product, and showing a toast or confirmation dialogs. Results go back to the
 * game layer through AndroidNDKHelper.SendMessageWithParameters, with a selector name and a JSON
 * object. The static mcontext, purchase and mListener fields must be set before any method runs,
 * which molilianmeng does in onCreate. A purchase flows from purchase to purchaseDialog to
 * Purchase.order, and the listener's billing callback then calls getChargeRes, which maps the pay
 * code back to the same product id.
 */
package com.ixsato.jni;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.easyndk.classes.AndroidNDKHelper;
import com.ixsato.mmbilling.IAPListener;

import mm.purchasesdk.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class JNISupport {
	/**
	 * Shared by every method here and set by molilianmeng.initJNIS to the activity, so it must be
	 * assigned before any call.
	 */
	public static Context mcontext;
	public static IAPListener mListener;
	public static Purchase purchase;
	/**
	 * Quantity passed to every order.
	 */
	private static final int PRODUCT_NUM = 1;
	public static void rate() {
		
		// Runs on a new thread; the market: URI targets this app's own listing,
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an Activity,
		// and a failure such as no handling app is only printed.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Uri uri=Uri.parse("market://details?id="+mcontext.getPackageName());  
	            Intent it=new Intent(Intent.ACTION_VIEW,uri);  
	            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            try {
	            	mcontext.startActivity(it);  
				} catch (Exception e) {
					e.printStackTrace();
				}
	            
			}
		}).start();
	
	}
	public static void share() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Intent sendIntent = new Intent();
		        sendIntent.setAction(Intent.ACTION_SEND);
		        // 设置消息类型
		        sendIntent.setType("text/*");
		        sendIntent.putExtra(Intent.EXTRA_TEXT, "哈哈!我在热门手游<魔力联盟>里面成为杀敌最多的大将!赶快加入,和我一起成为联盟的最高战力吧!");
		     // 执行发送操作
		        mcontext.startActivity(sendIntent);
			}
		}).start();
	
	}
	/**
	 * Orders one unit of the given pay code on a worker thread. Looper.prepare gives that thread a
	 * message queue, and Looper.loop then blocks it for as long as it lives. _pid is not used
	 * here; the result arrives later at mListener.onBillingFinish.
	 */
	public static void purchaseDialog(final String _productID, final int _pid) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Looper.prepare();
                    purchase.order(mcontext, _productID, PRODUCT_NUM, mListener);
                    Looper.loop();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Maps product ids 1 to 6 to pay codes, and any other id is only logged. The pairs must stay
     * in step with getChargeRes: id 2 orders the code ending 104, and that code maps back to 2.
     */
    public static void purchase(int _productId) {
    	Log.i("devlog", "click purchase button"+_productId);
        switch (_productId) {
            case 1:
            	purchaseDialog("30000780635101", _productId);
                break;
            case 2:
            	purchaseDialog("30000780635104", _productId);
                break;
            case 3:
            	purchaseDialog("30000780635102", _productId);
                break;
            case 4:
            	purchaseDialog("30000780635105", _productId);
                break;
            case 5:
            	purchaseDialog("30000780635103", _productId);
                break;
            case 6:
            	purchaseDialog("30000780635106", _productId);
                break;
           
            default:
                break;
        }
    }
	/**
	 * Reverse of purchase's table: a known pay code becomes its product id and is sent under
	 * chargeSelectorWithData. An empty or unknown code, which onBillingFinish passes when no pay
	 * code came back, returns with nothing sent.
	 */
	public static void getChargeRes(String _payCode)
    {
        int pid;
        if(_payCode.equals("30000780635101")){
        	pid = 1;
        }else if(_payCode.equals("30000780635104")){
        	pid = 2;
        }else if(_payCode.equals("30000780635102")){
        	pid = 3;
        }else if(_payCode.equals("30000780635105")){
        	pid = 4;
        }else if(_payCode.equals("30000780635103")){
        	pid = 5;
        }else if(_payCode.equals("30000780635106")){
        	pid = 6;
        }else{
        	return;
        }
        
        Log.d("IAPListener",""+_payCode);
        // The id is sent as a JSON string, e.g. pid 3 gives {"id":"3"}; if parsing threw,
        // prmsToSend would stay null and the message would still be sent.
        String text12 = "{\"id\":\"" + pid+ "\"}";
        JSONObject prmsToSend = null;
        try {
            prmsToSend = new JSONObject(text12);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters("chargeSelectorWithData", prmsToSend);
    }
	
	/**
	 * Only shows a short notice that the feature is not yet open; Toast needs a Looper on the
	 * calling thread, and loop keeps the thread alive while it shows.
	 */
	public static void freeGold() {
		Log.i("devlog", "click freegold button");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(mcontext, "暂未开通,敬请期待", Toast.LENGTH_SHORT).show();
	            Looper.loop();
			}
		}).start();
	
	}
	/**
	 * Asks before quitting; only the confirm button sends closeSelector, with no data, while
	 * cancel just closes the dialog.
	 */
	public static void exitConfirm() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
	            new AlertDialog.Builder(mcontext).setMessage("确定退出游戏?").setTitle("联盟告示")
	                    .setPositiveButton("确定",
	                            new DialogInterface.OnClickListener() {
	                                @Override
	                                public void onClick(DialogInterface dialog, int whichButton) {
	                                	AndroidNDKHelper.SendMessageWithParameters("closeSelector", null);
	                                    
	                                }
	                            }).setNegativeButton("取消", null).show();
				Looper.loop();
			}
		}).start();
		
	}
   /**
    * Index of the save to delete; the click handler reads it when the button is pressed, not when
    * the dialog was built.
    */
   static int pid;
	public static void deleteProfile(int _pId) {
		pid = _pId;
		Log.i("devlog", "delete "+pid);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
	            new AlertDialog.Builder(mcontext).setMessage("你将删除此份战绩存档!").setTitle("联盟告示")
	                    .setPositiveButton("确定",
	                            new DialogInterface.OnClickListener() {
	                                @Override
	                                public void onClick(DialogInterface dialog, int whichButton) {
	                                	// 删除存档文件并通知游戏层
	                        	        String profileName = "profile"+pid+".data";
	                        	        // Deletes the file from app-private storage, e.g. index 2
	                        	        // removes profile2.data and then sends {"index":"2"} under
	                        	        // deleteProfileSelectorWithData.
	                        	        mcontext.deleteFile(profileName); 
					                    String json = "{\"index\":\"" + pid+ "\"}";
					                    JSONObject prmsToSend = null;
					                    try {
					                        prmsToSend = new JSONObject(json);
					                    } catch (JSONException e) {
					                        e.printStackTrace();
					                    }
					                    AndroidNDKHelper.SendMessageWithParameters("deleteProfileSelectorWithData", prmsToSend);

	                                    
	                                }
	                            }).setNegativeButton("取消", null).show();
				Looper.loop();
			}
		}).start();
	}
	
}
