/*
 * Runs the sign-in screen. It reads a login id and password and sends them, with a device
 * identifier, to a login endpoint on a background task; on success it stores the returned profile
 * and opens the challan entry screen. A forgot-password dialog sends a 10-character entry to a
 * reset endpoint instead. Both tasks share two pieces of state: they read their query text from
 * bundlevalue, and they pass results through bean b, which doInBackground fills and onPostExecute
 * reads on the UI thread. So bundlevalue must be set before execute() is called.
 */
package doPost.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import doPost.Network.DBController;
import doPost.Network.apis;
import doPost.Network.bean;
import doPost.Network.file_read_write;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Signin extends AppCompatActivity {

    EditText loginid, password;
    TextView forgot, login, reg,register;
    String userid, pass;
    bean b = new bean();
    Dialog dialog = null;
    ImageView stopp;
    String bundlevalue = null;
    ProgressBar pb;
    WebView myWebView;
    String ts = null;
    int h = 0;
    String emailtxt;
    SharedPreferences pref, pref_signin;
    SharedPreferences.Editor edit_sign;
    String premium1;
    ProgressDialog progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen first opens, even though the login field
        // is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // ts first holds the telephony service name, which is needed for the getSystemService
        // lookup. It is replaced by the device id only when READ_PHONE_STATE is granted. Otherwise
        // ts keeps the service-name text, and that text is what is sent as aid.
        ts = Context.TELEPHONY_SERVICE;
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(ts);

        // Any failure reading the device id is swallowed, so sign-in still proceeds with whatever
        // ts already holds.
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                ts = TelephonyMgr.getDeviceId();

        } catch (Exception e) {

        }


        setContentView(R.layout.signin);
        loginid = (EditText) findViewById(R.id.editText);
        password = (EditText) findViewById(R.id.editText2);
        login = (TextView) findViewById(R.id.textView);
        forgot = (TextView) findViewById(R.id.forget);
        reg = (TextView) findViewById(R.id.reg);


        pb = (ProgressBar) findViewById(R.id.progressBar1);
        // The bar stays hidden until one of the tasks shows it in onPreExecute.
        pb.setVisibility(ProgressBar.INVISIBLE);

        // Each tap builds a new Dialog and stores it in the shared dialog field.
        // Sendpass.onPostExecute dismisses whatever that field holds when it finishes.
        forgot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog = new Dialog(Signin.this);
                dialog.setContentView(R.layout.forgot_password);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                final EditText email = (EditText) dialog.findViewById(R.id.editText9);
                TextView submit = (TextView) dialog.findViewById(R.id.textView7);
                stopp = (ImageView) dialog.findViewById(R.id.imageView28);

                LinearLayout l = (LinearLayout) dialog.findViewById(R.id.pass_layout);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenWidth = displaymetrics.widthPixels;
                // Stretches the dialog body to almost the full screen width; for example, a
                // 1080-pixel-wide screen gives a minimum width of 1057.
                l.setMinimumWidth(screenWidth - 23);

                submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        hideKeyboard(view);
                        emailtxt = email.getText().toString();
                        // Only input of exactly 10 characters is sent. A 9-character entry shows
                        // the toast and leaves the dialog open for correction.
                        if (emailtxt.length() == 10) {

                            hideKeyboard(view);

                            // The raw number becomes the query suffix for apis.forget. Unlike the
                            // login path, nothing strips dots or spaces from it before the
                            // request.
                            bundlevalue = email.getText().toString();

                            // The dialog closes before the request starts, so the user only sees
                            // the progress bar while waiting.
                            dialog.dismiss();
                            new Sendpass().execute();

                        } else {
                            Toast.makeText(Signin.this, "Kindly enter registered Mobile No.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                stopp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userid = loginid.getText().toString();
                pass = password.getText().toString();
                // Checks for an active, connected network first. Without one, only a toast is
                // shown and no task starts.
                ConnectivityManager cmgr = (ConnectivityManager) getApplication().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                NetworkInfo net = cmgr.getActiveNetworkInfo();
                if (net != null && net.isConnected()) {
                    Log.e("call_asynctask", "call_asynctask");
                    // Builds the query appended to apis.login. MyTask later strips every dot and
                    // whitespace character from the whole string, password included; for example,
                    // user "ab c.d" with password "x y" goes out as user=abcd&pass1=xy.
                    bundlevalue = "user=" + userid + "&pass1=" + pass + "&aid=" + ts;
                    new MyTask().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        reg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Registration is switched off here; the button only shows a message.
                Toast.makeText(getApplicationContext(),"Registration Disabled", Toast.LENGTH_LONG).show();
            }
        });


    }


    /**
     * Interprets the login reply on the UI thread. "201" clears any stored login. "200" with
     * blocked1 "0" stores the profile and moves on, and "200" with blocked1 "1" shows a red
     * blocked message. A body that is not a JSON object is caught by the outer catch and only
     * printed. Exceptions of other types reach MyTask.onPostExecute, which shows "Network Error".
     */
    public void get_data(String jvalue) {

        try {
            JSONObject jsonObject = new JSONObject(jvalue);
            try {
                pb.setVisibility(ProgressBar.INVISIBLE);
            } catch (Exception e0) {
                Toast.makeText(getApplicationContext(), "json pnb error " + e0, Toast.LENGTH_SHORT).show();
            }
            try {
                // A missing Response key makes getString throw. That is caught here, so it only
                // produces a toast before the check below is reached.
                if (jsonObject.getString("Response").equalsIgnoreCase("201")) {

                    Toast.makeText(getApplicationContext(), "Invalid Login", Toast.LENGTH_SHORT).show();
                    deletelogin();
                }
            } catch (Exception e1) {
                Toast.makeText(getApplicationContext(), "response 200 error " + e1, Toast.LENGTH_SHORT).show();
            }
            // This getString sits outside the inner try, so a missing Response key jumps straight
            // to the outer JSONException handler.
            if (jsonObject.getString("Response").equalsIgnoreCase("200")) {
                try {
                    // An active account replaces any earlier stored login: the old rows are
                    // deleted first, then the new record is inserted.
                    if (jsonObject.getString("blocked1").equalsIgnoreCase("0")) {
                        deletelogin();
                        // The profile is stored as one string: a leading "1", then the fields in
                        // this fixed order joined by "==", with a trailing "==". blockname1 and
                        // districtname1 appear twice. If any key is absent, getString throws after
                        // deletelogin has already run, so nothing new is stored and the "error im
                        // login" toast appears.
                        insertlogin("1==" + jsonObject.getString("districtname1") + "==" +
                                jsonObject.getString("blockname1") + "==" + jsonObject.getString("villagename1")
                                + "==" + jsonObject.getString("name1") + "==" + jsonObject.getString("post1") + "==" +
                                jsonObject.getString("username1") + "==" + jsonObject.getString("date1") + "==" +
                                jsonObject.getString("entered1") + "==" + jsonObject.getString("blocked1") + "==" +
                                jsonObject.getString("otp1") + "==" + jsonObject.getString("version1") + "==" + jsonObject.getString("status1") + "==" +
                                jsonObject.getString("pass1") + "==" + jsonObject.getString("msg1") + "==" +
                                jsonObject.getString("otpattemp1") + "==" + jsonObject.getString("semail1") + "==" +
                                jsonObject.getString("aemail1") + "==" + jsonObject.getString("allotted1") + "==" + jsonObject.getString("blockname1")
                                + "==" + jsonObject.getString("districtname1") + "==" + jsonObject.getString("adhaar1")+"=="+jsonObject.getString("ad1")+"=="+jsonObject.getString("adtime1")+"=="+jsonObject.getString("urlopen1")+"=="+jsonObject.getString("alert1")+"=="+jsonObject.getString("service1")+"=="+jsonObject.getString("scheme1")+"==");

                        // Keeps the scheme value on the activity after login.
                        premium1=jsonObject.getString("scheme1");

                        // These four values go to separate files through file_read_write,
                        // alongside the database record, before the next screen starts.
                        file_read_write.outfile("button.txt", "1");
                        file_read_write.outfile("ads.txt",jsonObject.getString("ad1"));
                        file_read_write.outfile("adtime.txt",jsonObject.getString("adtime1"));
                        file_read_write.outfile("service1.txt",jsonObject.getString("service1"));

                        try {
                            // Closes this activity and those below it in the task. A failure here
                            // is ignored so the navigation below still runs.
                            ActivityCompat.finishAffinity(this);
                        } catch (Exception e) {
                        }
                        // NEW_TASK together with CLEAR_TOP starts the challan screen in a fresh
                        // stack now that the sign-in stack has been finished.
                        Intent i = new Intent(this, addchallan.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(i);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        Toast.makeText(getApplicationContext(), "success ", Toast.LENGTH_SHORT).show();

                    }
                    // Only "1" shows the blocked dialog. A blocked1 value other than "0" or "1"
                    // neither logs in nor shows anything.
                    if (jsonObject.getString("blocked1").equalsIgnoreCase("1"))
                        redgreen(0, "User Blocked");


                }catch(Exception e2){
                        Toast.makeText(getApplicationContext(), "error im login " + e2, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch(JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }

    /**
     * Wraps the record under the key "login1" and hands it to DBController.insertlogin. Any
     * exception is swallowed, so a failed insert gives the user no message.
     */
    private void insertlogin(String data) {
        try {
            DBController controller = new DBController(getApplicationContext());
            HashMap<String, String> queryValues = new HashMap<String, String>();
            queryValues.put("login1", data);
            controller.insertlogin(queryValues);
        } catch (Exception e) {
        } finally {
            System.gc();
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns 1 when a connected network is present. h is a field that is only ever set to 1, so
     * once a call returns 1, every later call also returns 1.
     */
    private int ConnectionTag() {
        ConnectivityManager cmgr = (ConnectivityManager) getApplication().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cmgr.getActiveNetworkInfo();
        if (net != null && net.isConnected()) {
            h = 1;
        }
        return h;
    }
    /**
     * Clears stored login data through DBController.logoutdelete; errors are swallowed, as in
     * insertlogin.
     */
    private void deletelogin() {
        try {
            DBController controller = new DBController(getApplicationContext());
            controller.logoutdelete();
        } catch (Exception e) {
        } finally {
            System.gc();
        }
    }

    /**
     * Shows a colored message dialog: n == 1 uses the green layout and n == 0 the red one. Callers
     * must pass 0 or 1, because any other value leaves the dialog without content and the
     * findViewById calls below find nothing. The new dialog also replaces the shared dialog field.
     */
    public void redgreen(int n, String display) {

        dialog = new Dialog(Signin.this);
        if (n == 1)
            dialog.setContentView(R.layout.green);
        if (n == 0)
            dialog.setContentView(R.layout.red);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Button msg = (Button) dialog.findViewById(R.id.msg);
        msg.setText(display);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        LinearLayout l = (LinearLayout) dialog.findViewById(R.id.pass_layout);
        int screenWidth = displaymetrics.widthPixels;
        // Sizes the message body to the screen width minus 10 pixels, with a 240-pixel minimum
        // height.
        l.setMinimumWidth(screenWidth - 10);
        l.setMinimumHeight(240);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // The animation style is set on the window attributes before show() so that it applies to
        // the opening transition.
        wmlp.windowAnimations = R.style.DialogAnimation;

        dialog.show();

    }


    /**
     * Sends the login query with GET and hands the body to get_data. The request runs off the UI
     * thread, and all view work happens in onPreExecute and onPostExecute.
     */
    protected class MyTask extends AsyncTask<Void, Void, Void> {
        public static final String REQUEST_METHOD = "GET";
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;
        StringBuilder sb = new StringBuilder();
        int y = 0;

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // The three replaceAll calls together remove every dot and whitespace character
                // from the query. For example, "user=a.b c" becomes "user=abc".
                URL myUrl = new URL(apis.login + bundlevalue.replaceAll("\\.", "")
                        .replaceAll("[\\s.]", "").replaceAll("\\s", ""));

                //Create a connection
                HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();

                //Set methods and timeouts
                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);

                //Connect to our url
                connection.connect();

                //Create a new InputStreamReader
                InputStreamReader streamReader = new InputStreamReader(connection.getInputStream());


                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String read = null;
                // readLine drops line breaks, so a multi-line body is joined into a single line
                // before parsing.
                while ((read = reader.readLine()) != null) {
                    stringBuilder.append(read);
                }

                // The body is stored in the shared bean so that onPostExecute can read it on the
                // UI thread.
                b.setResponse(stringBuilder.toString());

                reader.close();
                streamReader.close();

            } catch (ProtocolException e) {
                // A ProtocolException leaves the bean's response untouched, so get_data sees
                // whatever value it held before.
                e.printStackTrace();
            } catch (IOException e) {
                // Any other I/O failure stores null, so get_data cannot parse a reply and no login
                // takes place.
                b.setResponse(null);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {

            try
            {
                // Shows the progress bar on the UI thread before the request begins; get_data and
                // onPostExecute both hide it again.
                pb.setVisibility(ProgressBar.VISIBLE);
            }
            catch(Exception e0)
            {
                Toast.makeText(getApplicationContext(),"pre excecute pnb error "+e0,Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Any exception escaping get_data is reported to the user as a network error.
                get_data(b.getResponse());
            }
            catch(Exception e3)
            {
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }

            try
            {
                pb.setVisibility(ProgressBar.INVISIBLE);
            }
            catch(Exception e0)
            {
                Toast.makeText(getApplicationContext(),"post excecute pnb error "+e0,Toast.LENGTH_SHORT).show();
            }


            super.onPostExecute(result);
        }
    }

    /**
     * Sends the reset request and maps the short text reply to a message. "0" means wrong details,
     * "2" means too many attempts, and "3" means network error. Any other reply counts as success.
     */
    protected class Sendpass extends AsyncTask<Void, Void, Void> {
        public static final String REQUEST_METHOD = "GET";
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;
        StringBuilder sb = new StringBuilder();
        int y = 0;

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // bundlevalue here holds the 10-character entry from the forgot dialog, appended
                // unchanged.
                URL myUrl = new URL(apis.forget + bundlevalue);

                //Create a connection
                HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();

                //Set methods and timeouts
                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);

                //Connect to our url
                connection.connect();

                //Create a new InputStreamReader
                InputStreamReader streamReader = new InputStreamReader(connection.getInputStream());

                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String read = null;
                while ((read = reader.readLine()) != null) {
                    stringBuilder.append(read);
                }

                b.setResponse(stringBuilder.toString());

                reader.close();
                streamReader.close();
            } catch (ProtocolException e) {
                // Both failure types store "3", which onPostExecute reports as a network error.
                b.setResponse("3");
                e.printStackTrace();
            } catch (IOException e) {
                b.setResponse("3");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            pb.setVisibility(ProgressBar.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismisses the dialog currently held in the shared field, which is normally the
            // forgot-password dialog already closed on submit.
            dialog.dismiss();
            pb.setVisibility(ProgressBar.INVISIBLE);
            // If the response is null, replaceAll throws, the exception is swallowed, and reply
            // stays "0", which shows "Wrong Details".
            String reply = "0";
            try {
                // Strips dots and whitespace before comparing, so a body of " 2. " still matches
                // "2".
                reply = b.getResponse().replaceAll("\\.", "").replaceAll("[\\s.]", "").replaceAll("\\s", "");
            } catch (Exception e) {
            }
            if (reply == null) {
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            } else if (reply.equalsIgnoreCase("0")) {
                Toast.makeText(getApplicationContext(), "Wrong Details", Toast.LENGTH_SHORT).show();
            } else if (reply.equalsIgnoreCase("2")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Signin.this);
                builder.setIcon(R.drawable.del);
                builder.setTitle("Attempts exceeded");
                builder.setMessage(Html.fromHtml("<center><font color=#087533 size=2>Maximum Password Attempts has exceeded!</font>"));
                final AlertDialog alert = builder.create();
                alert.show();
                // The Handler is created on the UI thread here and closes the alert after 2000 ms
                // without user action.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alert.dismiss();
                    }
                }, 2000);
            } else if (reply.equalsIgnoreCase("3")) {
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            } else {
                // Every reply that is not 0, 2 or 3, including unexpected text, is treated as a
                // successful send.
                AlertDialog.Builder builder = new AlertDialog.Builder(Signin.this);
                builder.setIcon(R.drawable.newdone);
                builder.setTitle("Success");
                builder.setMessage(Html.fromHtml("<center><font color=#087533 size=2>Password successfully sent to registered mobile!</font>"));
                final AlertDialog alert = builder.create();
                alert.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alert.dismiss();
                    }
                }, 2000);
            }
            super.onPostExecute(result);
        }

    }
}
