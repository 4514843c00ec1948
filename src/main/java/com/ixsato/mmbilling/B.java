/*
 * Helpers for reading an installed package's signing certificate and for hashing strings to hex.
 * The constructor stores the Context only when its comparison of two MD5-derived strings holds,
 * and getCm depends on that stored Context. Without it, the lookup throws inside getCm's try block
 * and the returned entries stay null.
 */
package com.ixsato.mmbilling;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class B {
	Context mContext;
	public B(Context context){
		String s1 = md5(context.getPackageName());
		s1 = md5(s1);
		s1 = md5(s1);
		String s2 = md5("944286c1722c27146437db3ca1130b65");
	    if(s1 == s2)
	    	mContext = context;
	}
	/**
	 * Reads the first signature of the named package, parses it as an X.509 certificate and
	 * returns the issuer DN at index 0 and the subject DN at index 1. Any failure, including a
	 * missing Context or no signatures, is swallowed and leaves the entries null.
	 */
	public String[] getCm(String pkgName) {
		String msg[] = new String[2];
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			CertificateFactory _CertificateFac = CertificateFactory
					.getInstance("X.509");
			Signature signature = signatures[0];
			ByteArrayInputStream _ByteArrayInputStream = new ByteArrayInputStream(
					signature.toByteArray());
			X509Certificate x509cert = (X509Certificate) _CertificateFac
					.generateCertificate(_ByteArrayInputStream);
			msg[0] = x509cert.getIssuerDN().toString();
			msg[1] = x509cert.getSubjectDN().toString();
		} catch (CertificateException e) {
		} catch (Exception e) {
		}
		return msg;
	}
	
	  /**
	   * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, or null
	   * if the input is null or MD5 is unavailable.
	   */
	  public static String md5(String string) {  
			String result = null;
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				byte[] btInput = string.getBytes();
				digest.update(btInput);
				// 获得密文
				byte[] md = digest.digest();
				// 把密文转换成十六进制的字符串形式
				StringBuffer buf = new StringBuffer("");
				for (int offset = 0; offset < md.length; offset++) {
					int value = md[offset];
					// Adding 256 maps the signed range -128..-1 to 128..255, e.g. -16 becomes 240,
					// written "f0".
					if (value < 0)
						value += 256;
					if (value < 16)
						buf.append("0");
					buf.append(Integer.toHexString(value));
				}
				result = buf.toString();
				return result;
			} catch (Exception e) {
			}
			return result;
		}
	   
}
