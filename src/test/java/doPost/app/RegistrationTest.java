package doPost.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import doPost.Network.DBController;
import doPost.Network.apis;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private TestServer server;
    private registration screen;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // Granted on install at the app's target SDK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = new TestServer();
        screen = Robolectric.buildActivity(registration.class).setup().get();
        webView = screen.findViewById(R.id.main_web_view);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Does what the WebView does when the page's form is submitted: the form's fields in order,
     * each with its value or what the user typed (a select sends its first option), as a GET
     * address handed to the WebViewClient.
     */
    private void submit(Map<String, String> typed) {
        String page = new String(Base64.decode(shadowOf(webView).getLastLoadData().data, Base64.DEFAULT));
        StringJoiner query = new StringJoiner("&");
        Matcher tag = Pattern.compile("<(input|select)([^>]*)>").matcher(page);
        while (tag.find()) {
            String name = attribute(tag.group(2), "name");
            if (name == null) continue;
            String value = typed.containsKey(name) ? typed.get(name)
                    : attribute(tag.group(1).equals("select") ? page.substring(tag.end()) : tag.group(2), "value");
            query.add(name + "=" + URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
        }
        String action = attribute(page, "action");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, action + "?" + query);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String attribute(String html, String name) {
        Matcher value = Pattern.compile("\\b" + name + "=([\"']?)([^\"'\\s>]*)\\1").matcher(html);
        return value.find() ? value.group(2) : null;
    }

    private static Map<String, String> form(String... nameValues) {
        Map<String, String> typed = new HashMap<>();
        typed.put("name1", "Ram Kumar");
        typed.put("contact1", "9876543210");
        for (int i = 0; i < nameValues.length; i += 2) typed.put(nameValues[i], nameValues[i + 1]);
        return typed;
    }

    private String latestMessage() {
        return ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
    }

    @Test
    public void registerSendsTheFormAndOpensSigninOnSuccess() {
        server.replies.put("/apis/register1.php", "1\n");

        submit(form());

        assertEquals("/apis/register1.php?aid=null&domain1=" + apis.domain + "&org1=" + apis.org
                + "&district1=HISAR&gps1=50m&lmt=0%2C50&blockname1=blockname1&name1=Ram+Kumar&contact1=9876543210"
                + "&district1=REWARI&villagename1=address1&email1=&post1=SAKSHAM", server.requests.get(0));
        assertEquals("Successfully Registered", latestMessage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Signin.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutThePhoneStatePermissionTheFormStillRegisters() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        screen = Robolectric.buildActivity(registration.class).setup().get();
        webView = screen.findViewById(R.id.main_web_view);

        submit(form());

        assertTrue(server.requests.get(0), server.requests.get(0).startsWith("/apis/register1.php?aid=phone&"));
    }

    @Test
    public void formChecksStopTheRequest() {
        submit(form("contact1", "098765432"));
        assertEquals("Enter Contact No( with 0 0r +91)", latestMessage());

        submit(form("blockname1", "ab"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose Block Name", shadowOf(alert).getMessage().toString());

        submit(form("villagename1", "ab"));
        assertEquals("Add Village/Colony Area Name", latestMessage());

        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void eachReplyCodeShowsItsMessage() {
        String[][] replies = {{"11", "MobileNo Already registered with us"},
                {"13", "Device Already registered with another user"}, {"100", "New Registration Disabled"},
                {"12", "Registration No Already registered with us"}, {"0", "Unable to register"}};
        for (String[] reply : replies) {
            server.replies.put("/apis/register1.php", reply[0]);
            submit(form());
            assertEquals(reply[1], latestMessage());
        }

        server.replies.put("/apis/register1.php", "101");
        server.replies.put("/apis/getcontact.php", "Call&nbsp;<b>0123456789</b>\n");
        submit(form());
        assertEquals("/apis/getcontact.php?v=1", server.requests.get(server.requests.size() - 1));
        assertEquals("Call\u00a00123456789", latestMessage());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void registerWithoutNetworkSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        submit(form());

        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void pageShowsProgressErrorPageAndRefreshes() throws Exception {
        View progress = screen.findViewById(R.id.progressBar1);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "about:blank", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, "about:blank");
        assertEquals(View.GONE, progress.getVisibility());

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "failed", "about:blank");
        assertEquals("file:///android_asset/" + apis.error, shadowOf(webView).getLastLoadedUrl());
        screen.getAssets().open(apis.error).close();

        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeContainer);
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void backKeyAndUpButtonCloseTheScreen() {
        // What View.dispatchKeyEvent does with the back key when the WebView passes it on.
        View.OnKeyListener keys = ReflectionHelpers.getField(
                ReflectionHelpers.callInstanceMethod(webView, "getListenerInfo"), "mOnKeyListener");
        keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());

        registration other = Robolectric.buildActivity(registration.class).setup().get();
        other.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        assertTrue(other.isFinishing());
    }

    @Test
    public void logoutAsksThenDeletesTheUserOrCancels() {
        DBController db = new DBController(RuntimeEnvironment.getApplication());
        HashMap<String, String> row = new HashMap<>();
        row.put("login1", "1==HISAR");
        db.insertlogin(row);

        screen.logout();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("User Logout", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cancelled ", ShadowToast.getTextOfLatestToast());
        assertEquals("1==HISAR", db.getLogin());

        screen.logout();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(db.getLogin());
        assertEquals(Signin.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Logout successfully ", ShadowToast.getTextOfLatestToast());
    }
}
