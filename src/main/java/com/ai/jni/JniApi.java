/*
 * Java-side entry points of a native bridge: the static block loads the crypto and aijni libraries
 * once, when the class is first initialized, and every method below is then served by native code
 * with no Java body.
 */
package com.ai.jni;

public class JniApi {
	
	static{
		
        // If either library is missing, loadLibrary throws UnsatisfiedLinkError and the class
        // cannot initialize, so no native call is ever reached.
        System.loadLibrary("crypto");
		System.loadLibrary("aijni");
	}
	
	public native String unimplementedStringFromJNI();

	public native String teststringFromJNI();

	public native byte[] testxOr(byte[] in);

	public native String[] testgetStrings(int len,String in);

	public native byte[] testcrypt(byte[] in, long in_len, int mode);

	public native byte[] testencodeByAES(byte[] key, byte[] data);
	
	public native byte[] testdecodeByAES(byte[] key, byte[] data);

	public native byte[] testencodeByRSAPubKey(byte[] key, byte[] data);
	
	public native byte[] testdecodeByRSAPrivateKey(byte[] key, byte[] data);

	public native byte[] testsignByRSAPrivateKey(byte[] key, byte[] data);

	public native int testverifyByRSAPubKey(byte[] key, byte[] data, byte[] signature);

	public native byte[] testencodeByRSAPrivateKey(byte[] key, byte[] data);

	public native byte[] testdecodeByRSAPubKey(byte[] key, byte[] data);

	public native byte[] testsignByRSAPubKey(byte[] data);

	/**
	 * Overloads the earlier testverifyByRSAPubKey, so JNI must bind each version by its argument
	 * signature.
	 */
	public native int testverifyByRSAPubKey(byte[] data);

	public native byte[] encodeRSAPubKey(byte[] data);

	public native byte[] decodeRSAPubKey(byte[] data);

	public native byte[] encodeAES(byte[] key, byte[] iv, byte[] data);
	
	public native byte[] decodeAES(byte[] key, byte[] data);

	public native byte[][] init_dev(int in);

	public native byte[] get_dev(byte[] key, byte[] in);

	public native String md5(byte[] data);

}
