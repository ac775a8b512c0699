package doPost.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import doPost.Network.DBController;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SigninTest {
    private static final String[] LOGIN_FIELDS = {"districtname1", "blockname1", "villagename1", "name1",
            "post1", "username1", "date1", "entered1", "otp1", "version1", "status1", "pass1", "msg1",
            "otpattemp1", "semail1", "aemail1", "allotted1", "adhaar1", "ad1", "adtime1", "urlopen1",
            "alert1", "service1", "scheme1"};

    private TestServer server;
    private Signin signin;

    @Before
    public void setUp() throws Exception {
        // Granted on install at the app's target SDK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = new TestServer();
        signin = Robolectric.buildActivity(Signin.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void tap(int id) {
        signin.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DBController db() {
        return new DBController(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInStoresTheUserWritesItsFilesAndOpensAddchallan() throws Exception {
        JSONObject reply = new JSONObject().put("Response", "200").put("blocked1", "0");
        for (String field : LOGIN_FIELDS) reply.put(field, field + "-value");
        server.replies.put("/apis/login.php", reply.toString());
        ((EditText) signin.findViewById(R.id.editText)).setText("9876543210");
        ((EditText) signin.findViewById(R.id.editText2)).setText("secret");

        tap(R.id.textView);

        assertEquals("/apis/login.php?user=9876543210&pass1=secret&aid=null", server.requests.get(0));
        String stored = db().getLogin();
        assertTrue(stored, stored.startsWith("1==districtname1-value==blockname1-value=="));
        assertTrue(stored, stored.endsWith("==service1-value==scheme1-value=="));
        File folder = new File(Environment.getExternalStorageDirectory(), "doPost");
        assertEquals("1", new String(Files.readAllBytes(new File(folder, "button.txt").toPath())));
        assertEquals("ad1-value", new String(Files.readAllBytes(new File(folder, "ads.txt").toPath())));
        assertEquals("adtime1-value", new String(Files.readAllBytes(new File(folder, "adtime.txt").toPath())));
        assertEquals("service1-value", new String(Files.readAllBytes(new File(folder, "service1.txt").toPath())));
        assertEquals(addchallan.class.getName(),
                shadowOf(signin).getNextStartedActivity().getComponent().getClassName());
        assertEquals("success ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidLoginClearsTheStoredUser() {
        HashMap<String, String> row = new HashMap<>();
        row.put("login1", "1==old");
        db().insertlogin(row);
        server.replies.put("/apis/login.php", "{\"Response\":\"201\"}");

        tap(R.id.textView);

        assertEquals("Invalid Login", ShadowToast.getTextOfLatestToast());
        assertNull(db().getLogin());
        assertNull(shadowOf(signin).getNextStartedActivity());
    }

    @Test
    public void signInWithoutNetworkSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) signin.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        tap(R.id.textView);

        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void withoutThePhoneStatePermissionTheScreenStillSignsIn() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        signin = Robolectric.buildActivity(Signin.class).setup().get();
        ((EditText) signin.findViewById(R.id.editText)).setText("9876543210");
        ((EditText) signin.findViewById(R.id.editText2)).setText("secret");

        tap(R.id.textView);

        assertEquals("/apis/login.php?user=9876543210&pass1=secret&aid=phone", server.requests.get(0));
    }

    @Test
    public void forgottenPasswordDialogWantsTenDigitsAndCloses() {
        tap(R.id.forget);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.editText9)).setText("98765");
        dialog.findViewById(R.id.textView7).performClick();
        assertEquals("Kindly enter registered Mobile No.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(server.requests.isEmpty());

        dialog.findViewById(R.id.imageView28).performClick();
        assertFalse(dialog.isShowing());
    }

    private void askForPassword(String reply) {
        server.replies.put("/apis/forget.php", reply);
        tap(R.id.forget);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText9)).setText("9876543210");
        dialog.findViewById(R.id.textView7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private String latestAlertTitle() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert.isShowing() ? shadowOf(alert).getTitle().toString() : null;
    }

    @Test
    public void forgottenPasswordShowsEachReply() {
        askForPassword("1\n");
        assertTrue(server.requests.get(0).endsWith("=9876543210"));
        assertEquals("Success", latestAlertTitle());

        askForPassword("0");
        assertEquals("Wrong Details", ShadowToast.getTextOfLatestToast());

        askForPassword("2");
        assertEquals("Attempts exceeded", latestAlertTitle());

        server.close();
        askForPassword("1");
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationIsDisabled() {
        tap(R.id.reg);

        assertEquals("Registration Disabled", ShadowToast.getTextOfLatestToast());
    }
}
