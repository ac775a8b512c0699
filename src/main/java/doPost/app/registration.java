/*
 * Builds a registration form as an HTML string and shows it in a WebView, then takes over the
 * form's submission instead of letting the WebView navigate. The inner WebViewClient gets the
 * submitted URL, checks some query fields by their length, and, if they pass and a network is
 * connected, starts MyTask. MyTask requests that same URL on a background thread and hands the
 * response back through bn. Its onPostExecute turns the reply code into a red or green dialog,
 * opens Signin on success, or starts getcontact to show a contact message. The fields formUrl,
 * alertDialog and alert carry values between these steps, so waitingclose only works after waiting
 * has set alertDialog.
 */
package doPost.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import doPost.Network.DBController;
import doPost.Network.apis;
import doPost.Network.bean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class registration  extends AppCompatActivity {
	public WebView myWebView;
	Dialog dialog;
	/**
	 * Both AsyncTasks write the response here in doInBackground and read it in onPostExecute.
	 * Because the two tasks share it, a getcontact run started from MyTask's result replaces
	 * MyTask's stored response.
	 */
	bean bn=new bean();
	/**
	 * Set by waiting() and dismissed by waitingclose(). It is null until waiting() first runs, so
	 * waitingclose() must come after it.
	 */
	Dialog alertDialog=null;
	SwipeRefreshLayout mySwipeRefreshLayout;
	/**
	 * Holds either the block-name popup made in shouldOverrideUrlLoading or the confirmation
	 * dialog made by logout(), whichever was created last.
	 */
	AlertDialog alert;
	private ProgressBar prg;
	/**
	 * Written on the UI thread in shouldOverrideUrlLoading before MyTask starts, then read by
	 * MyTask.doInBackground. A second submission before the first request ends replaces it.
	 */
	String formUrl= null;
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must contain progressBar1, swipeContainer and main_web_view, because all
        // three are looked up by id below and used without a null check.
        setContentView(R.layout.act_pro);
		setupActionBar();
		prg=(ProgressBar)findViewById(R.id.progressBar1);

		// Sent as the "aid" field without READ_PHONE_STATE or when getDeviceId throws. If
		// getDeviceId returns null, the page gets the text "null".
		String deviceId="phone";
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// getDeviceId needs READ_PHONE_STATE, so it is only called once the permission is
			// granted. Any exception it throws is swallowed, and deviceId keeps its default.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				deviceId=telephonyManager.getDeviceId();
			}
		}catch (Exception e){}

		 mySwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeContainer);

      myWebView = (WebView) findViewById(R.id.main_web_view);

		// The form has no method attribute, so the browser submits it as a GET to apis.mainURL +
		// "/apis/register1.php", with every field in the query string. Only name1, contact1 and
		// the district1 select are visible. The remaining fields are hidden with fixed values, and
		// two inputs are both named district1, so both are sent.
		String page="\n\n" +
				"<!DOCTYPE html>\n" +
				"<html lang=\"en\">\n" +
				"\n" +
				"    <head>\n" +
				"        <meta charset=\"utf-8\">\n" +
				"        <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
				"        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
				" \n" +
				" \n" +
				" \n" +
				"\n" +
				"\n" +
				"<!DOCTYPE html>\n" +
				"<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
				"<head><title>\n" +
				"\n" +
				"</title><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />\n" +
				"    <style type=\"text/css\">\n" +
				"        .input-group-addon {\n" +
				"            border-radius: 0px!important;\n" +
				"        }\n" +
				"\n" +
				"        .form-control {\n" +
				"            border-radius: 0px!important;\n" +
				"            padding: 20px 10px!important;\n" +
				"        }\n" +
				"\n" +
				"        button, html input[type=button], input[type=reset], input[type=submit] {\n" +
				"            border-radius: 0px!important;\n" +
				"            padding: 12px 10px!important;\n" +
				"        }\n" +
				"\n" +
				"        .input-group {\n" +
				"            margin-bottom: 15px!important;\n" +
				"        }\n" +
				"    </style>\n" +
				"</head>\n" +
				"<body style=\"background-color: #fafafa;\">\n" +
				"\n" +
				"\n" +
				" <div class=\"col-xs-12\">\n" +
				"\n" +
				"\n" +
				"\n" +
				"\n" +
				"\n" +
				"\t\t  \n" +
				"\t\t  <div style=\"margin:20px;\">\n" +
				"\n" +
				"\t\t  <h3 style=\"font-family: sans-serif;font-weight:bold;\">Create app account</h3>\n" +
				"\n" +
				"\n" +
				"\n" +
				"\n" +
				"                <div class=\"col-xs-12\">\n" +
				"                \n" +
				"          \n" +
				"          \n" +
				"          \n" +
				"                          \n" +
				"                                                      \n" +
				"\n" +
				"  \n" +
				"<form action=" +apis.mainURL+ "/apis/register1.php  autocomplete=\"off\">\n" +
				"      \n" +
				"    <input  name=\"aid\" type=\"hidden\" value="+deviceId+">\n" +
				"    <input  name=\"domain1\" type=\"hidden\" value="+apis.domain+">\n" +
				"    <input  name=\"org1\" type=\"hidden\" value="+apis.org+">\n" +
				"    <input  name=\"district1\" type=\"hidden\" value=\"HISAR\">\n" +
				"    <input  name=\"gps1\" type=\"hidden\" value=\"50m\">\n" +
				"    <input  name=\"lmt\" type=\"hidden\" value=\"0,50\">\n" +
				"    <input  name='blockname1' type='hidden' value='blockname1'>\n" +
				"\n" +
				"\n" +
				"    <input type=\"text\"  placeholder=\"Name\" name=\"name1\" style=\"width:100%; height:35px;padding: 2px;\">\n" +
				"    <br /><br />\n" +
				"    <input   placeholder=\"Contact No\" name=\"contact1\"   type=\"number\"    style=\"width:100%; height:35px;padding: 2px;\">\n" +
				"    <br /><br />\n" +
				"\n" +
				"\n" +
				"    <select name=\"district1\"    style=\"width:100%; height:35px;padding: 2px;\">\n" +
				"        <option value=\"REWARI\">REWARI</option>\n" +
				"        <option value=\"HISAR\">HISAR</option>\n" +
				"        <option value=\"SIRSA\">SIRSA</option>\n" +
				"        <option value=\"ROHTAK\">ROHTAK</option>\n" +
				"        <option value=\"BHIWANI\">BHIWANI</option>\n" +
				"        <option value=\"DADRI\">DADRI</option>\n" +
				"        <option value=\"MAHENDERGARH\">MAHENDERGARH</option>\n" +
				"        <option value=\"NARNAUL\">NARNAUL</option>\n" +
				"        <option value=\"REWARI\">REWARI</option>\n" +
				"        <option value=\"KAITHAL\">KAITHAL</option>\n" +
				"        <option value=\"FATEHABAD\">FATEHABAD</option>\n" +
				"        <option value=\"FARIDABAD\">FARIDABAD</option>\n" +
				"        <option value=\"SONEPAT\">SONEPAT</option>\n" +
				"        <option value=\"PANIPAT\">PANIPAT</option>\n" +
				"        <option value=\"YAMUNANAGAR\">YAMUNANAGAR</option>\n" +
				"        <option value=\"JHAJJHR\">JHAJJHR</option>\n" +
				"        <option value=\"GURGAON\">GURGAON</option>\n" +
				"        <option value=\"KURUKSHETRA\">KURUKSHETRA</option>\n" +
				"        <option value=\"KARNAL\">KARNAL</option>\n" +
				"        <option value=\"PANCHKULA\">PANCHKULA</option>\n" +
				"        <option value=\"GURGAON\">GURGAON</option>\n" +
				"        <option value=\"CHANDIGARH\">CHANDIGARH</option>\n" +
				"        <option value=\"JIND\">JIND</option>\n" +
				"        <option value=\"AMBALA\">AMBALA</option>\n" +
				"        <option value=\"REWARI\">REWARI</option>\n" +
				"\n" +
				"    </select>\n" +
				"\n" +
				"\n" +
				"    <input placeholder=\"Village/Address\" value='address1' name=\"villagename1\"  type=\"hidden\"   style=\"width:100%; height:35px;padding: 2px;\">\n" +
				"\n" +
				"\n" +
				"    <input placeholder=\"Email\" name=\"email1\"    type=\"hidden\"   style=\"width:100%; height:35px;padding: 2px;\">\n" +
				"    <input placeholder=\"Email\" name=\"post1\"  value='SAKSHAM'  type=\"hidden\"   style=\"width:100%; height:35px;padding: 2px;\">\n" +
				"    <br /><br />\n" +
				"\n" +
				"<BR />\n" +
				"<br /><font color=red size=1> Note: This APP is not public. uses allowed for permitted users only</font>\t\t    <br />\n" +
				"           <input  type=\"submit\" value=\"Register\" style=\"width:100%; height:40px;padding: 5px;background-color: #073ef1; color: white;\">\n" +
				"\n" +
				"\n" +
				"\n" +
				"\n" +
				"\n" +
				"                    </div>\n" +
				"\n" +
				"\n" +
				"\n" +
				"\n" +
				"              <br /><br /><br />\n" +
				"\n" +
				"              <br /><br /><br />\n" +
				"\n" +
				"\n" +
				"\n" +
				"\n" +
				"\n" +
				"\n" +
				"\n" +
				"\n" +
				"\n" +
				"\n" +
				"          </div>\n" +
				"</form>\n" +
				"\n" +
				"                \n" +
				"   \n" +
				"</body>\n" +
				"</html>\n" +
				"\n" +
				"\n" +
				"\t\t \n" +
				"\n" +
				"\n" +
				"\n";
		// deviceId, apis.domain and apis.org go into the page as unquoted attribute values, so they
		// must hold no spaces, quotes or '>'. The page goes as base64, as its '#' colours would
		// otherwise end the data URL.
		myWebView.loadData(Base64.encodeToString(page.getBytes(), Base64.NO_PADDING), "text/html", "base64");
			// JavaScript and the custom client are set on the same WebView that the loadData call
			// above fills. The inner WebViewClient class is used here, not the platform base
			// class.
			myWebView.getSettings().setJavaScriptEnabled(true);
			myWebView.setWebViewClient(new WebViewClient());
			myWebView.setVerticalScrollBarEnabled(false);

			// Pulling down reloads the WebView and turns the spinner off right away, without
			// waiting for the page to load again.
			mySwipeRefreshLayout.setOnRefreshListener(
					new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							myWebView.reload();
							mySwipeRefreshLayout.setRefreshing(false);

						}
					}
			);
			// A back-key press closes this activity instead of going back in the WebView's
			// history.
			myWebView.setOnKeyListener(new View.OnKeyListener() {


				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {

							case KeyEvent.KEYCODE_BACK:

								finish();
								break;


						}
					}
					// Returning false leaves the key event unconsumed, so the activity's own key
					// handling still runs after finish().
					return false;
				}
			});

	}
	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();

		// Set the action bar back button to look like an up button
		if (actionBar != null) {
			actionBar.setTitle("Registration");

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);

		}
	}
	/**
	 * Shows the progress bar while a page loads and replaces form submission with the MyTask
	 * request. An inner class is used so it can reach prg, alert, formUrl and the dialog helpers.
	 */
	public class WebViewClient extends android.webkit.WebViewClient {
	
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			prg.setVisibility(View.VISIBLE);
	         super.onPageStarted(view, url, favicon);
		}
		
		@Override
	    public void onPageFinished(WebView view, String url) {

	        prg.setVisibility(View.GONE);
	        super.onPageFinished(view, url);
	    }
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urls) {

			// With the form submitted by GET, urls is the action URL followed by '?' and
			// name=value pairs joined by '&'.
			formUrl= urls;

			boolean  b = false;
			// The URL is split on '&', and each piece's name is the part before its first '='. The
			// first piece also contains the address and '?', so its name never equals any of the
			// three names checked below.
			int fieldCount= formUrl.split("&").length;
			for (int i=0;i<fieldCount;i++)
			{
				if(formUrl.split("&")[i].split("=")[0].equalsIgnoreCase("contact1"))
				{
					// "contact1=" is 9 characters, so a length of 19 allows exactly 10 characters
					// of value. For example, "contact1=9876543210" passes, while a 12-digit number
					// gives length 22 and shows the red dialog.
					if(formUrl.split("&")[i].length()!=19) {
						redgreen(0,"Enter Contact No( with 0 0r +91)");
						b = true;

					}
				}
				if(formUrl.split("&")[i].split("=")[0].equalsIgnoreCase("blockname1")) {
					// "blockname1=" is 11 characters, so this fails when the value is under 3
					// characters. The hidden default 'blockname1' gives length 21 and passes.
					if (formUrl.split("&")[i].length() < 14) {
						try {
							AlertDialog.Builder  alertDialogBuilder = new AlertDialog.Builder(registration.this);
							alertDialogBuilder.setMessage(Html
									.fromHtml("<center><font color=red size=2>Choose Block Name</font>"));
						
							alert=  alertDialogBuilder.create();
							alert.setCancelable(true);
							alert.show();
							// The popup closes itself 1000 ms after it is shown. The dismiss call
							// sits in a try because the dialog may already be gone by then.
							final Handler handle=new Handler();
							Runnable r= new Runnable() {

								public void run() {
									try {
										alert.dismiss();
									}catch (Exception e){}
								}
							};

							handle.postDelayed(r, 1000);


							b = true;
						} catch (Exception e) {
						}
					}
				}
				if(formUrl.split("&")[i].split("=")[0].equalsIgnoreCase("villagename1")) {
					// "villagename1=" is 13 characters, so values under 3 characters fail. The
					// hidden default 'address1' gives length 21.
					if (formUrl.split("&")[i].length() < 16) {
						try {
							redgreen(0,"Add Village/Colony Area Name");

							b = true;
						} catch (Exception e) {
						}
					}
				}
			}
			// The request is only sent when no check set b. Each failing field has already shown
			// its own dialog, so two failures show two dialogs.
			if(!b) {
				try{
					ConnectivityManager cm =(ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo = cm.getActiveNetworkInfo();
					if (netInfo != null && netInfo.isConnected())
					{
						new MyTask().execute();}
					else {		Toast.makeText(getApplicationContext(),"No Internet", Toast.LENGTH_SHORT).show(); }}catch (Exception c){}

			}
		// Always returns true, so the WebView never loads the submitted URL itself. MyTask
		// performs the request instead.
		return true;


	}


		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
			// Any load error replaces the form with a bundled asset page whose file name is
			// apis.error.
			myWebView.loadUrl("file:///android_asset/"+apis.error);
		}
	}
	/**
	 * Shows a transparent, untitled, near-full-screen dialog built from R.layout.demo while a
	 * network task runs. It is opened from each task's onPreExecute.
	 */
	public void waiting()
	{  alertDialog = new Dialog(this);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;
		// The window is as wide as the screen but 100 px shorter than it. On a 1080 x 1920
		// display, for example, the dialog is 1080 x 1820.
		height=height-100; 
		alertDialog.getWindow().setLayout(width, height);
		alertDialog.setContentView(R.layout.demo);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		alertDialog.show();
	}

	/**
	 * Closes the dialog from the most recent waiting() call. Each onPostExecute calls it inside a
	 * try, so a failure here shows the error toast there.
	 */
	public void waitingclose()
	{
		alertDialog.dismiss();	}
	/**
	 * Clears the stored login through DBController.logoutdelete. Any failure is ignored, so the
	 * callers go on to the sign-in screen anyway.
	 */
	private void deletelogin() {
		DBController controller = null;

		try {
			controller = new DBController(this);
			controller.logoutdelete();

		}catch(Exception e) {

		}finally {
			System.gc();
		}
	}

	/**
	 * Asks for confirmation in a dialog the user cannot cancel by tapping outside it. Yes clears
	 * the login, opens Signin and closes this activity, and No only shows a toast.
	 */
	public void logout()
	{

		AlertDialog.Builder alert= new AlertDialog.Builder(this);
		alert.setCancelable(false);
		alert.setTitle("User Logout");
		alert.setMessage("Do you want Logout?");
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				try {
					
				// registration.this.alert names the activity field set at the end of this method,
				// not the local builder that is also called alert.
				registration.this.alert.dismiss();
				}catch (Exception e){}
				try {
				deletelogin();
				Intent in = new Intent(getApplicationContext(), Signin.class);
				startActivity(in);
				overridePendingTransition(R.anim.trans_left_in,
						R.anim.trans_left_out);
				finish();
				Toast.makeText(registration.this, "Logout successfully ",
						Toast.LENGTH_LONG).show();
			}catch(Exception c){
				// If any step in the try throws, the same sequence runs again from the start, so
				// deletelogin and startActivity can run twice.
				deletelogin();
				Intent in = new Intent(getApplicationContext(), Signin.class);
				startActivity(in);
				overridePendingTransition(R.anim.trans_left_in,
						R.anim.trans_left_out);
				finish();
				Toast.makeText(registration.this, "Logout successfully ",
						Toast.LENGTH_LONG).show();
			}
			}
		});
		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
                Toast.makeText(registration.this, "Cancelled ",Toast.LENGTH_LONG).show();
			} 
		});

		// Kept in the field so the Yes handler above can dismiss it.
		this.alert=  alert.create();
		this.alert.show();
	}

	/**
	 * Returns the login read through DBController.getLogin, or null if creating the controller or
	 * reading fails.
	 */
	private String checklogin() {
		String fetchlogin=null;
		DBController controller = null;
		try {
			controller = new DBController(getApplicationContext());
			fetchlogin=controller.getLogin();
		}catch(Exception e) {

		}finally {
			System.gc();
		}
		return fetchlogin;
	}



	/**
	 * Shows msg in the green layout when value is 1 or the red layout when value is 0. The dialog
	 * closes itself after 2000 ms.
	 */
	public void redgreen(int value,String msg)
	{		
		final Dialog dialog = new Dialog(this);
		if(value==1){dialog.setContentView(R.layout.green);}
		if(value==0){dialog.setContentView(R.layout.red);}
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));        
		Button text = (Button) dialog.findViewById(R.id.msg);
		text.setText(msg);


		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.pass_layout);
		int screenWidth=displaymetrics.widthPixels;
		// The message box is at least the screen width minus 10 px wide and 240 px tall.
		layout.setMinimumWidth(screenWidth-10);
		layout.setMinimumHeight(240);

		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;        

		dialog.show();

		final Handler handler  = new Handler();
		final Runnable runnable = new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		};

		handler.postDelayed(runnable, 2000);

	}

	/**
	 * Shows msg1 parsed as HTML in the company layout. Unlike redgreen, nothing here schedules its
	 * dismissal, and value is not read.
	 */
	public void redgreen1(int value,String msg1)
	{		dialog = new Dialog(this);
		dialog.setContentView(R.layout.companylayout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));        
		Button text = (Button) dialog.findViewById(R.id.msg);
		text.setText(Html.fromHtml(msg1));

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.pass_layout);
		int screenWidth=displaymetrics.widthPixels;
		layout.setMinimumWidth(screenWidth-10);
		layout.setMinimumHeight(240);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;        
		dialog.show();

	}
	/**
	 * Fetches apis.mainURL + "/apis/getcontact.php?v=1" and shows the text in a redgreen1 dialog.
	 * MyTask starts it when registration returns code 101.
	 */
	protected class getcontact extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... params) {
			HttpURLConnection connection = null;
			BufferedReader reader = null;
			StringBuilder buffer = new StringBuilder();
			try {
				URL url = new URL(apis.mainURL+"/apis/getcontact.php?v=1");
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Content-length", "0");
				connection.setUseCaches(false);
				connection.setAllowUserInteraction(false);
				// Both timeouts are 100000 ms, so a stalled connect or read can hold the waiting
				// dialog open for up to 100 seconds each.
				connection.setConnectTimeout(100000);
				connection.setReadTimeout(100000);
				connection.connect();
				int status = connection.getResponseCode();
				switch (status) {
					case 200:
						reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
						String line;
						while ((line = reader.readLine()) != null) {

							// Lines are joined with "\n". The cleanup in onPostExecute removes
							// these breaks again.
							buffer.append(line + "\n");
						}
						String str = buffer.toString();
						bn.setResponse(str);
						reader.close();
						return null;
					default:
						// For any status other than 200, the status number itself becomes the
						// response, for example "500".
						bn.setResponse(String.valueOf(status));
				}

			} catch (IOException ex) {
				bn.setResponse(String.valueOf(ex));
				ex.printStackTrace();
			} catch (Exception ex) {
				// Exceptions other than IOException leave bn holding whatever response it had
				// before, such as MyTask's "101".
				ex.printStackTrace();
			}
			return null;
		}

		protected void onPreExecute() {

			waiting();
		}

		protected void onPostExecute(Void result) {
			String data1 = bn.getResponse();
			// Removes every '.' and all whitespace, so the HTML message loses its spaces before
			// Html.fromHtml parses it.
			String data = (data1.replaceAll("\\.", "").replaceAll("[\\s.]", "").replaceAll("\\s", "").replace("\n", "").replaceAll(" ", ""));
			try {
				waitingclose();
				redgreen1(1,data);

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "errror= " + e, Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Sends the submitted form URL as a GET and reports the server's reply code. On a 200 response
	 * the body becomes the code, and otherwise the status number or exception text is used.
	 */
	protected class MyTask extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... params) {
			HttpURLConnection connection = null;
			BufferedReader reader = null;
			StringBuilder buffer = new StringBuilder();
			try {
				// formUrl is the complete form URL, with all fields as query parameters.
				URL url = new URL(formUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Content-length", "0");
				connection.setUseCaches(false);
				connection.setAllowUserInteraction(false);		
				connection.setConnectTimeout(100000);
				connection.setReadTimeout(100000);
				connection.connect();  
				int status = connection.getResponseCode();
				switch (status) {
				case 200:
					reader = new BufferedReader(new InputStreamReader(
							connection.getInputStream()));
					String line;
					while ((line = reader.readLine()) != null) {

						buffer.append(line + "\n");
					}
					String str = buffer.toString();
					bn.setResponse(str);
					reader.close();
					return null;
				default:
					bn.setResponse(String.valueOf(status));
				}

			} catch (IOException ex) {
				bn.setResponse(String.valueOf(ex));
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		protected void onPreExecute() {
			
			waiting();
		}

		protected void onPostExecute(Void result) {
			String data1 = bn.getResponse();
			// The replace chain strips every '.' and all whitespace, so a body of "1\n" or " 1. "
			// becomes "1" before the comparisons below.
			String data = (data1.replaceAll("\\.", "")
					.replaceAll("[\\s.]", "").replaceAll("\\s", "")
					.replace("\n", "").replaceAll(" ",""));
			try {
				waitingclose();
				// Only the exact codes 1, 13, 101, 100, 11, 12 and 0 are handled. Anything else,
				// such as "404" or a cleaned exception message, shows no dialog after the waiting
				// dialog closes.
				if (data.equalsIgnoreCase("1")) {
					redgreen(1,"Successfully Registered");
					final Handler handle1=new Handler();
					Runnable r1= new Runnable() {
						public void run() {
							Intent in = new Intent(registration.this,
									Signin.class);
							startActivity(in);
							finish();
						}
					};
					// The 2000 ms delay matches the green dialog's own dismissal, and then Signin
					// is opened and this activity is finished.
					handle1.postDelayed(r1, 2000);
				}
				if (data.equalsIgnoreCase("13")) {
					redgreen(0,"Device Already registered with another user");
				}
				if (data.equalsIgnoreCase("101")) {


					// Code 101 leads to a second request, which shows its own waiting dialog and
					// then a redgreen1 dialog with the fetched contact text.
					new getcontact().execute();

				}
				if (data.equalsIgnoreCase("100")) {
					redgreen(0,"New Registration Disabled");
				}
				if (data.equalsIgnoreCase("11")) {
					redgreen(0,"MobileNo Already registered with us");

				}
				if (data.equalsIgnoreCase("12")) {
					redgreen(0,"Registration No Already registered with us");

				}
				if (data.equalsIgnoreCase("0")) {
					redgreen(0,"Unable to register");
				}
				
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "errror= " + e, Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}
		
	}

}
