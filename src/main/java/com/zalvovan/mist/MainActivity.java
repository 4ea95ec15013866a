/*
 * Hosts the game's Android activity and exposes public methods for the game layer: event logging
 * through AppEventsLogger, clipboard copies and toasts, calls to the NmssSa object, GCM
 * registration, and a GET_ACCOUNTS permission request. A static instance is set in onCreate, and
 * the static helpers and GCMCustomIntentService reach the activity through it. For that reason
 * none of those calls may come before onCreate. Lifecycle callbacks are forwarded to Session and
 * NmssSa whenever those objects exist. The permission state starts at -1 and moves to 0, 1 or 2 as
 * requestPermission and onRequestPermissionsResult run.
 */
package com.zalvovan.mist;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.google.android.gcm.GCMRegistrar;

import net.zalvovan.Log;
import net.zalvovan.Session;

import nmss.app.NmssSa;

/**
 * <p>Main Activity.</p>
 */
@SuppressLint("NewApi")
public class MainActivity extends UnityPlayerActivity {
	/**
	 * Holds the last created activity and stays null until onCreate runs. getAndroidJavaObject and
	 * every static helper read it.
	 */
	private static MainActivity instance = null;
	/**
	 * Created once in onCreate. Each OnFacebookEvent method skips logging while it is null.
	 */
	private AppEventsLogger logger = null;
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// GCM
	public String strRegistrationId = "";
	/**
	 * Application context used by every GCMRegistrar call. It is assigned in onCreate just before
	 * CheckGCMRegisterID needs it.
	 */
	private Context appContext = null;
	
	/**
	 * Toasted before the permission dialog when the system reports that a rationale should be
	 * shown. SetRationaleDeniedString can replace it.
	 */
	private String requestPermissionRationale =	"TODO : 사용자가 권한을 왜 켜야하는지 자세한 설명을 해야 합니다./" +
													 				"nex)주소록 액세스는 현재 연결 하고자 하는 계정이 올바른지 판단하게 됩니다";
	/**
	 * Toasted whenever the permission result is anything other than a single grant.
	 */
	private String requestPermissionDenied =		"TODO : 권한이 획득에 실패하였습니다. 사용자가 직접 권한을 요청하도록 설명해주세요./" +
													 				"nex)어플리케이션 - 설정 - 권한 에 가서 권한을 ON 시켜 주세요";
	//////////////////////////////////////////////////////////////////////////////////////////////////	
	// 퍼미션 상태: -1 초기값, 0 요청 중(미결정), 1 허용, 2 거절
	private int Permission_GET_ACCOUNTS = -1;
	/**
	 * Ties onRequestPermissionsResult back to requestPermission. Any other code is treated as a
	 * denial.
	 */
	private static final int REQUEST_CODE_GET_ACCOUNTS = 1234;		// API 23
	//////////////////////////////////////////////////////////////////////////////////////////////////	
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Set first, so that the static accessor already returns this activity during the rest of
    	// startup.
    	instance = this;
        // 무결성 체크 서비스 초기화
        if(NmssSa.getInstObj() != null){
        	// 인자1 : 컨테스트 객체
        	NmssSa.getInstObj().init(this, null);  
        }
        
        super.onCreate(savedInstanceState);
        if(logger == null)
		{
        	logger = AppEventsLogger.newLogger(this);
		}
        
		//////////////////////////////////////////////////////////////////////////////////////////////////
		// GCM Check
		appContext = getApplicationContext();
		// Must come after appContext is assigned, because every registrar call inside it uses that
		// context.
		CheckGCMRegisterID();
		//////////////////////////////////////////////////////////////////////////////////////////////////
    }
    
    @Override
	protected void onResume() {
    	// Session and NmssSa receive the resume before the base class does. activateApp runs after
    	// super.onResume.
    	Session session = Session.getInstance();
		if (session != null) {
			session.onResume();
		}
		
		if(NmssSa.getInstObj() != null)
			NmssSa.getInstObj().onResume();
		
		super.onResume();
		AppEventsLogger.activateApp(this, "1604910509727153");
	}

    @Override
	protected void onPause() {
    	// Pause is forwarded in the same order as resume, and the deactivate call runs last.
    	Session session = Session.getInstance();
		if (session != null) {
			session.onPause();
		}

		if(NmssSa.getInstObj() != null)
			NmssSa.getInstObj().onPause();
		
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

    @Override
	protected void onStop() {
    	Session session = Session.getInstance();
		if (session != null) {
			session.onStop();
		}
		
		super.onStop();
	}
    
	/**
	 * Registrar resources are released with the application context before the base teardown runs.
	 */
	@Override
	protected void onDestroy() {
		//////////////////////////////////////////////////////////////////////////////////////////////////
		// GCM
		// On Destroy
        GCMRegistrar.onDestroy(appContext);
		//////////////////////////////////////////////////////////////////////////////////////////////////

		super.onDestroy();
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Session receives every activity result, whatever its request code, before the base class
    	// does.
    	Session session = Session.getInstance();
		if (session != null) {
			session.onActivityResult(requestCode, resultCode, data);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Returns the activity set in onCreate, or null before that, so callers check for null as
     * GCMCustomIntentService does.
     */
    public static MainActivity getAndroidJavaObject()
	{
		return instance;
	}
	public void OnFacebookEvent(String strEvent)
	{
		Log.v("Unity", "OnFacebookEvent");
		if(this.logger != null)
			this.logger.logEvent(strEvent);
	}

	public void OnFacebookEvent_Float(String strEvent, float fValue)
	{
		Log.v("Unity", "OnFacebookEvent_Float");
		if(this.logger != null)
			this.logger.logEvent(strEvent, fValue);

	}
	/**
	 * Wraps one key/value pair in a Bundle and logs it together with the value. The Float2Dic and
	 * Float3Dic forms do the same with two and three pairs; a repeated key keeps only its last
	 * value.
	 */
	public void OnFacebookEvent_Float1Dic(String strEvent, float fValue, String strKey1, String strValue1)
	{
		Log.v("Unity", "OnFacebookEvent_Float1Dic");
		if(this.logger != null)
		{
			Bundle parameters = new Bundle();
			parameters.putString(strKey1, strValue1);
			this.logger.logEvent(strEvent, fValue, parameters);
		}
	}
	public void OnFacebookEvent_1Dic(String strEvent, String strKey1, String strValue1)
	{
		Log.v("Unity", "OnFacebookEvent_1Dic");
		if(this.logger != null)
		{
			Bundle parameters = new Bundle();
			parameters.putString(strKey1, strValue1);
			this.logger.logEvent(strEvent, parameters);
		}
	}
	public void OnFacebookEvent_Float2Dic(String strEvent, float fValue, String strKey1, String strValue1, String strKey2, String strValue2)
	{
		Log.v("Unity", "OnFacebookEvent_Float2Dic");
		if(this.logger != null)
		{
			Bundle parameters = new Bundle();
			parameters.putString(strKey1, strValue1);
			parameters.putString(strKey2, strValue2);

			this.logger.logEvent(strEvent, fValue, parameters);
		}
	}
	public void OnFacebookEvent_Float3Dic(String strEvent, float fValue, String strKey1, String strValue1, String strKey2, String strValue2, String strKey3, String strValue3)
	{
		Log.v("Unity", "OnFacebookEvent_Float3Dic");
		if(this.logger != null)
		{
			Bundle parameters = new Bundle();
			parameters.putString(strKey1, strValue1);
			parameters.putString(strKey2, strValue2);
			parameters.putString(strKey3, strValue3);

			this.logger.logEvent(strEvent, fValue, parameters);
		}
	}
    /**
     * Requires a non-null, non-empty id; for example, "" only logs Invalid PlayerID. With a valid
     * id and an NmssSa object present, the id is logged and then passed to run.
     */
    public static void OnRun(String PlayerSerialID)
	{
    	if(!(PlayerSerialID != null && !"".equals(PlayerSerialID)))
		{
    		Log.v("Unity", "OnRun : Invalid PlayerID");
		}
    	else
    	{
    		if (NmssSa.getInstObj() == null) {
    			Log.v("Unity", "OnRun : NmssSa->Instance is Invalid");	
    		}
    		else {
    			Log.v("Unity", "OnRun Successed");
    			Log.v("Unity", PlayerSerialID);
    			NmssSa.getInstObj().run(PlayerSerialID); 
    		}
    	}
	}
    /**
     * The runnable reads this field when it runs, not when it is posted.
     */
    public String CopyCS;
	public static void CopyString_OnClipBoard(String Content, String PopupContent)
	{
		instance.CopyCS = Content;
		// The clipboard write is run on the UI thread. Pop_SystemMsg then queues its toast after
		// it, so the toast follows the copy.
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipBoard = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("label", instance.CopyCS);

				clipBoard.setPrimaryClip(clip);
			}
		});
		Pop_SystemMsg(PopupContent);	
	}
	public String CopyMsg;
	/**
	 * Shows PopupContent as a short toast on the UI thread. The log line below runs immediately,
	 * possibly before the toast appears.
	 */
	public static void Pop_SystemMsg(String PopupContent)
	{
		instance.CopyMsg = PopupContent;
		instance.runOnUiThread(new Runnable() {
			@Override
			 public void run() {
				Toast.makeText(instance, instance.CopyMsg, Toast.LENGTH_SHORT).show();
			 }
		});

		Log.v("Unity", "Pop_SystemMsg Successed");
	}
	 
	//NSS SDK을 이용한  위변조 방지 App 
	public String GetCertValue(String strToken) {
		// Returns "" when there is no NmssSa object, and otherwise returns its value for strToken.
		if(NmssSa.getInstObj() == null)
			return "";
		return NmssSa.getInstObj().getCertValue(strToken);
	}

	public void DetectApkIntgError()
	{
		if(NmssSa.getInstObj() != null)
			NmssSa.getInstObj().detectApkIntgError(true, true);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// GCM
	public void SetRegistrationId(String regID)
	{
		strRegistrationId = regID;
		
		Log.e("MainActivity", "strRegistrationId OK");
		Log.e("MainActivity", regID);
	}
	
	/**
	 * Reads the stored id. When it is empty, registration is started and "" is still returned; the
	 * new id arrives later through onRegistered and SetRegistrationId.
	 */
	public String GetRegistrationId()
	{
		strRegistrationId = GCMRegistrar.getRegistrationId(appContext);
		
		if ("".equals(strRegistrationId)) 
		{
			GCMRegistrar.register(appContext, "252678190136"); 
		}
		
		return strRegistrationId;
	}
	
	public void CheckError(String errorId)
	{
		Log.e("MainActivity", "strRegistrationId ERROR");
		Log.e("MainActivity", errorId);
	}
	
	// GCM 서버 정보 체크
	private void CheckGCMRegisterID()
	{
		// If checkDevice throws, setup ends here and no id is read or registered.
		try 
		{
			// GCM을 사용하기에 앞서 단말기 Manifest 검증을 합니다.
	    	GCMRegistrar.checkDevice(appContext); 
	    	
		} catch (Exception e) { 
		    // Manifest가 잘 설정이 되지 않았습니다.  

			Log.e("MainActivity", "This device can't use GCM");
			return;
		}
		
		// An empty id means none is stored, so registration is started. Its result comes back
		// asynchronously to GCMCustomIntentService.
		strRegistrationId = GCMRegistrar.getRegistrationId(appContext);
		
		if ("".equals(strRegistrationId)) 
		{
			GCMRegistrar.register(appContext, "252678190136"); 
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public int GetPermissionState()
	{
		// Returns -1 before any request, 0 while the dialog is pending, 1 when granted, and 2 when
		// denied or when an unmatched request code arrives.
		return Permission_GET_ACCOUNTS;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//권한 요청 시 표시할 안내 메시지와 거절 메시지를 변경한다.
	public void SetRationaleDeniedString(String strRationale, String strDenied)
	{
		Log.e("MainActivity", "SetRationaleDeniedString");
		requestPermissionRationale = strRationale;
		requestPermissionDenied = strDenied;
		
		Log.e("MainActivity", strRationale);
		Log.e("MainActivity", strDenied);
	}
	
	/**
	 * If the permission is already granted, the state becomes 1 at once. Otherwise the system
	 * dialog is requested and the state stays 0 until onRequestPermissionsResult sets it to 1 or
	 * 2.
	 */
	public void requestPermission()
	{
		Log.e("MainActivity", "Has_Permission_GET_ACCOUNT_");
		
		// Permission check -  퍼미션 여부 구분 하기
		if ( ActivityCompat.checkSelfPermission(this, "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED  ) 
		{			
			// True after an earlier denial, so the rationale toast is shown before the dialog.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.GET_ACCOUNTS"))
			{
				//해당 퍼미션을 이전에 거절한 상태 (User clicked Deny)
				Pop_SystemMsg(requestPermissionRationale);

			}
			
			ActivityCompat.requestPermissions(this,
					new String[]{"android.permission.GET_ACCOUNTS"},
					REQUEST_CODE_GET_ACCOUNTS);
			
			Log.e("MainActivity", "Has_Permission_GET_ACCOUNT_ false");
			
			// Set after the request call returns, because the dialog's answer arrives later.
			Permission_GET_ACCOUNTS = 0;
			
		}
		else
		{
			Log.e("MainActivity", "Has_Permission_GET_ACCOUNT_ true");

			Permission_GET_ACCOUNTS = 1;
		}	
	}	

	// Request 결과 처리 함.
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
	{
		Log.e("MainActivity", "onRequestPermissionsResult");

		switch (requestCode) 
		{
			// Only a single granted entry gives state 1. An empty array or a denial gives state 2
			// and toasts the denied message.
			case REQUEST_CODE_GET_ACCOUNTS: 
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length == 1
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) 
				{
					//퍼미션 체크 하고 사용자가 Allow 버튼 누른 경우 (User clicked Ok)
					Log.e("MainActivity", "onRequestPermissionsResult : 1");
					Permission_GET_ACCOUNTS = 1;
				} 
				else 
				{
					//퍼미션 체크 하고 사용자가 Deny 버튼 누른 경우 (User clicked Deny)
					Pop_SystemMsg(requestPermissionDenied);
					Log.e("MainActivity", "onRequestPermissionsResult : 2");
					Permission_GET_ACCOUNTS = 2;
				}
				break;
			}
			default: 
			{
				Log.e("MainActivity", "onRequestPermissionsResult : REQUEST_CODE_GET_ACCOUNTS != requestCode");
				// Any other request code also marks the permission as denied.
				Permission_GET_ACCOUNTS = 2;
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
}
