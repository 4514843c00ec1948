package com.ixsato.mmbilling;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.ixsato.jni.JNISupport;
import com.ixsato.lianmeng.molilianmeng;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * Receives the billing SDK callbacks for init, purchase, query and unsubscribe, and turns each
 * status code into a readable result string. Only the purchase callback reports to the game,
 * passing the pay code, or an empty string when none came back, to JNISupport.getChargeRes. Every
 * result callback except init closes the activity's progress dialog, while the init result goes to
 * IAPHandler as an INIT_FINISH message.
 */
public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private IAPHandler iapHandler;
	private molilianmeng context;
    /**
     * The context must be a molilianmeng or the cast throws ClassCastException; it is needed for
     * dismissProgressDialog.
     */
    public IAPListener(Context context, IAPHandler iapHandler) {
        this.context = (molilianmeng) context;
        this.iapHandler = iapHandler;
    }

    /**
     * These four progress callbacks do nothing.
     */
    public void onAfterApply() {
    }

    public void onAfterDownload() {
    }

    public void onBeforeApply() {
    }

    public void onBeforeDownload() {
    }

    /**
     * Codes 102 and 104 count as success. Each map field is appended only when present and
     * non-blank, e.g. LeftDay "3" adds ",剩余时间 ： 3". Any other code takes its text from
     * Purchase.getReason and leaves paycode null.
     */
    public void onBillingFinish(int code, HashMap arg1) {
        Log.d(TAG,"billing finish, status code = " + code );
        String result = "订购结果：订购成功";
        Message msg = iapHandler.obtainMessage(10001);

        String paycode = null;
        if(code == 102 || code == 104) {
            // 获取交易流水
            if(null!=arg1){

                String leftday = (String) arg1.get("LeftDay");
                if(leftday!=null && leftday.trim().length()!=0){
                    result += ","+ "剩余时间 ： " + leftday;
                }

                String orderID = (String) arg1.get("OrderId");
                if(orderID!=null && orderID.trim().length()!=0){
                    result += "," + "OrderID ： " + orderID;
                }

                paycode = (String) arg1.get("Paycode");
                if(paycode!=null && paycode.trim().length()!=0){
                    result += ","+ "Paycode:" + paycode;
                }

                String tradeID = (String) arg1.get("TradeID");
                if(tradeID!=null && tradeID.trim().length()!=0){
                    result += "," + "tradeID:" + tradeID;
                }

                String ordertype = (String) arg1.get("OrderType");
                if(ordertype!=null && ordertype.trim().length()!=0){
                    result += "," + "ORDERTYPE:" + ordertype;
                }

            }
        } else  {
        	result = "订购结果：" + Purchase.getReason(code);
        }

        context.dismissProgressDialog();
        System.out.println(result);
        // Null becomes "" so getChargeRes can call equals on it; an empty code matches no product,
        // so a failed order sends nothing to the game.
        if(paycode == null)
        	paycode = "";
        JNISupport.getChargeRes(paycode);
    }

    /**
     * Unlike the other callbacks, this passes the reason text to IAPHandler through the message's
     * obj instead of printing it.
     */
    public void onInitFinish(int code) {
        Log.d(TAG, "Init finish, status code = " + code);
        Message msg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
        String result = Purchase.getReason(code);
        msg.obj = result;
        msg.sendToTarget();
    }

    /**
     * Only code 101 means the item is already bought. The map is read as in onBillingFinish but
     * without TradeID or OrderType, and nothing is sent to the game.
     */
    public void onQueryFinish(int code, HashMap arg1) {
        Log.d(TAG, "license finish, status code = " + code );
        Message msg = iapHandler.obtainMessage(10002);
        String result = "查询成功,该商品已购买";

        if(code != 101) {
        	result = "查询结果：" + Purchase.getReason(code);
        } else {

            // 获取交易流水
            if(null!=arg1){
                String leftday = (String) arg1.get("LeftDay");
                if(leftday!=null && leftday.trim().length()!=0){
                    result += ","+ "剩余时间 ： " + leftday;
                }

                String orderID = (String) arg1.get("OrderId");
                if(orderID!=null && orderID.trim().length()!=0){
                    result += "," + "OrderID ： " + orderID;
                }

                String paycode = (String) arg1.get("Paycode");
                if(paycode!=null && paycode.trim().length()!=0){
                    result += ","+ "Paycode:" + paycode;
                }
            }
        }
        System.out.println(result);
        context.dismissProgressDialog();
    }

    /**
     * Only prints the reason for the code and closes the progress dialog.
     */
    public void onUnsubscribeFinish(int code) {
    	String result = "退订结果：" + Purchase.getReason(code);
        System.out.println(result);
        context.dismissProgressDialog();
    }
}
