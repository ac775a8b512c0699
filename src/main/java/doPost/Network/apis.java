package doPost.Network;

/**
 * The addresses of the app's web server (stubs/Server.java on this machine) and the values that
 * the registration page sends with every form. domain and org go into the page as unquoted
 * attribute values, so they hold no spaces or quotes.
 */
public class apis {
    public static String mainURL = "http://localhost:8765";
    public static String domain = "doPost";
    public static String org = "office";
    /** The page in the app's assets shown when a page fails to load. */
    public static String error = "error.html";
    /** The sign-in request text ("user=…&pass1=…&aid=…") is appended. */
    public static String login = mainURL + "/apis/login.php?";
    /** The 10-digit mobile number is appended. */
    public static String forget = mainURL + "/apis/forget.php?mobile=";
}
